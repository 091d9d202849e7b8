/*
 * Declares a service interface with no methods, so implementers owe no operations.
 */
package net.weltato.work.microlecture.service;

public interface IVideoLogBaseService {

}
