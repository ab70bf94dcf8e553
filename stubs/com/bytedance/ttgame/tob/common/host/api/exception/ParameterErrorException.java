// Stand-in for the game SDK (which can't be had here): the error of a bad parameter.
package com.bytedance.ttgame.tob.common.host.api.exception;

public class ParameterErrorException extends RuntimeException {
    public ParameterErrorException(String message) {
        super(message);
    }

    public ParameterErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
