package net.weltato.integration.service;

/**
 * Declares no methods; callers use ExerciseContrastBaseService directly.
 */
public interface IExerciseContrastBaseService {

}
