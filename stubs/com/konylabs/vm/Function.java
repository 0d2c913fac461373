/* Stand-in for the Kony VM's script callback, which cannot be had here: the example and the tests
 * play the script and receive what the library sends it. */
package com.konylabs.vm;

public interface Function {

    /** Hands the values to the script; the first is a status code (utils/SDKConstants). */
    Object execute(Object[] args) throws Exception;
}
