/*
 * Declares guest role storage operations: bulk insert or update, read all, read by role id, delete
 * all and delete by id.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.GuestRole;

import java.util.ArrayList;
import java.util.List;

public abstract interface GuestRoleDao {

    void insertOrUpdateRoles(ArrayList<GuestRole> roles);

    List<GuestRole> getRoles();

    void deleteRoles();

    List<GuestRole> getRoleById(int roleId);

    void deleteRoleById(int roleId);

}
