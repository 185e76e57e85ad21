/*
 * quests starts as an empty list, but pendings has no default and stays null until something sets
 * it, so callers must check it before use.
 */
package com.gartavia.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of GET /api/me/quest: {"quests":[...],"pendings":[...]}. quests are the ones the user can
 * join, pendings the ones joined and not yet sent.
 */
public class Quests {

    private List<Quest> quests = new ArrayList<>();

    private List<Quest> pendings;

    public List<Quest> getQuests() {
        return quests;
    }

    public List<Quest> getPendings() {
        return pendings;
    }
}
