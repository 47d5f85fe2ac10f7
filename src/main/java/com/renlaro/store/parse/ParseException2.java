/*
 * Unchecked exception that carries only a message, so throwers need not declare it.
 */
package com.renlaro.store.parse;

public class ParseException2 extends RuntimeException {

    public ParseException2(String message) {
        super(message);
    }
}
