package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.OutagePolygonTheme;

import java.util.ArrayList;
import java.util.List;

public interface OutagePolygonDAO {

    /**
     * The whole list is written in one transaction; rows with a conflicting key are replaced.
     */
    void insertOrUpdateOutagePolygon(ArrayList<OutagePolygonTheme> list);

    /**
     * Get all the stored outage polygon theme entries.
     *
     * @return a list of all the stored entries
     */
    List<OutagePolygonTheme> getAll();


}
