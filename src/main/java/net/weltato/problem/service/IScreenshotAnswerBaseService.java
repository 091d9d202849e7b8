package net.weltato.problem.service;

/**
 * Declares no methods; callers use ScreenshotAnswerBaseService directly.
 */
public interface IScreenshotAnswerBaseService {

}
