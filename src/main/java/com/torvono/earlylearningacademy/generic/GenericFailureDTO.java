package com.torvono.earlylearningacademy.generic;

/**
 * Why a server request failed: the server's refusal (code and message), or the network error.
 */
public class GenericFailureDTO {
    public String code;
    public String message;

    public GenericFailureDTO(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // A null code or message prints as "null".
        return code + ": " + message;
    }
}
