/*
 * Groups three enums, for fan, mode and thermostat-brand choices; nested enums are implicitly
 * static.
 */
package com.pelnelio.scm.module.smart_home.model;

public interface ICommonData {
    enum FanOption {
        FAN_ON, AUTO, DISABLE
    }

    enum Modes {
        COOL, HEAT, AUTO, OFF
    }

    enum Thermostate {
        ECOBEE, WINK, NEST, Honeywell
    }
}
