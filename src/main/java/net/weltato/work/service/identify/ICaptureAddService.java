/*
 * Declares adding a capture from its parameters together with a callback URL; the result is
 * untyped.
 */
package net.weltato.work.service.identify;

import net.weltato.work.form.identify.CaptureAddParam;

/**
 * Implemented by {@link CaptureAddService}.
 */
public interface ICaptureAddService {

    Object addCapture(CaptureAddParam param, String callBackUrl);
}
