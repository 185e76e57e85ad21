/*
 * Has no fields, so an instance holds no data.
 */
package com.gartavia.app.model;

/**
 * The user's "ranking_position" in UserAccount; the app reads none of its values.
 */
public class RankingPosition {

    public RankingPosition() {
    }
}
