package net.weltato.work.service.identify;

/**
 * Implemented by {@link CaptureCallbackService}.
 */
public interface ICaptureCallbackService {

    Object callBack(long identifyId);
}
