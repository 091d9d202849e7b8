package net.weltato.work.service.identify;

/**
 * Implemented by {@link CaptureShareService}.
 */
public interface ICaptureShareService {
}
