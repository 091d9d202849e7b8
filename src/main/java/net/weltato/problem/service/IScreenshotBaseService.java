package net.weltato.problem.service;

/**
 * Declares no methods; callers use ScreenshotBaseService directly.
 */
public interface IScreenshotBaseService {

}
