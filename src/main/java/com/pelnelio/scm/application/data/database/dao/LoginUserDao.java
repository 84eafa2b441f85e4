/*
 * Declares storage for logged-in user records: bulk insert, read all, delete, look up by account
 * number, and a payment-config update returning an int.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.module.login.model.LogInUser;

import java.util.List;

public interface LoginUserDao {
    void insertOrUpdateLabels(List<LogInUser> logInUser);

    List<LogInUser> getLoginUserData();

    void deleteLoginUserDalete();

    List<LogInUser> getUserDataByAccountNumber(String accountNumber);

    int updatePaymentConfig(String accountNumber, String paymentConfig);
}
