/*
 * Checked error raised when a downloaded file's MD5 differs from the expected value.
 */
package com.braririo.lib.asset;

public class FileNotMatchException extends Exception {
    public FileNotMatchException(String message) {
        super(message);
    }
}
