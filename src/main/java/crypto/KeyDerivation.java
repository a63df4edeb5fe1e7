/*
 * One-method contract that derives bytes from a length and input bytes and may throw
 * GeneralSecurityException.
 */
package crypto;

import com.google.errorprone.annotations.Immutable;

import java.security.GeneralSecurityException;

@Immutable
public interface KeyDerivation {
    byte[] derive(int length, byte[] input) throws GeneralSecurityException;
}
