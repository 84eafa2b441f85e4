/*
 * Holds two int codes for call kinds; the private constructor leaves INSTANCE as the only object.
 */
package com.pelnelio.scm.module.services.view;

public final class ServiceCallType {
    public final static ServiceCallType INSTANCE = new ServiceCallType();

    private ServiceCallType() {}

    public static final int SERVICE = 1;
    public static final int CONNECT_ME = 2;

}
