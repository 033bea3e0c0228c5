package com.zallenor.io;

/**
 * The SHA-512 checksum output stream of the tools; the logic is the one of
 * {@link com.zallenor.qed.io.SHA512CheckSumOutputStream}.
 */
public class SHA512CheckSumOutputStream extends com.zallenor.qed.io.SHA512CheckSumOutputStream {
}
