/*
 * Holds the base API address and two sha256-prefixed certificate pins as static constants, with a
 * singleton instance that exposes the pins.
 */
package com.pelnelio.scm.application.base_network.repository;

public final class NetworkConstants {
    public static final NetworkConstants INSTANCE = new NetworkConstants();


    public static final String BASE_API_URL = "https://myaccount.utility.example/API/";


    public static final String[] SSlCERTIFICATE_PINS = new String[]{"sha256/q3c4/CQ7FddauaB+UcK1Th42+zDBgd6gF+eKjtVC/Yo=", "sha256/Q+LPG/Wgy10B+Oib3QscrZ/5B1fSi9rJItqAX+eUj58="};

    private NetworkConstants() {
    }

    /**
     * Returns the shared static array itself, so any change a caller makes is seen by every
     * reader.
     */
    public final String[] getSSlCERTIFICATE_PINS() {
        return SSlCERTIFICATE_PINS;
    }
}
