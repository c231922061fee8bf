/*
 * Builds the set of DAOs that belong to one database, selected by an integer code and keyed by
 * name. Each DAO parses its entry class's schema as it is constructed, so a bad entry class fails
 * here.
 */
package com.jalsaza.qb.data.dao;

import java.util.HashMap;
import java.util.Map;

public final class DaoFactory {
    /**
     * Type 0 yields seven DAOs, type 1 five, and type 2 only recommend. Each call creates fresh
     * DAO instances in a new mutable HashMap, so repeated calls share no state.
     */
    public static Map<String, EntityDao<?>> createDaos(int type) {
        Map<String, EntityDao<?>> daoMap;
        switch (type) {
            case 0:
                daoMap = new HashMap<>();

                daoMap.put("history", new HistoryDao());
                daoMap.put("collection", new CollectionDao());
                daoMap.put("error", new ErrorDao());
                daoMap.put("papers", new PapersTable());
                daoMap.put("papers_list", new PapersListTable());
                daoMap.put("papers_answers", new PapersAnswersTable());
                daoMap.put("papers_history", new PapersHistoryTable());
                break;
            case 1:
                daoMap = new HashMap<>();

                daoMap.put("user", new UserDao());
                daoMap.put("course", new CourseDao());
                daoMap.put("homepage", new HomePageDao());
                daoMap.put("knowledge", new KnowledgeDao());
                daoMap.put("resource", new ResourceDao());
                break;
            case 2:
                daoMap = new HashMap<>();

                daoMap.put("recommend", new RecommendDao());
                break;
            default:
                // Any other code throws instead of returning an empty map.
                throw new IllegalArgumentException("UnRegistered type for database: " + type);
        }
        return daoMap;
    }
}
