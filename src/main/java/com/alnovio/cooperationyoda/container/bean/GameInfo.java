/*
 * Mutable holder pairing a game id with a tag string, filled through setters and read back through
 * getters.
 */
package com.alnovio.cooperationyoda.container.bean;

public class GameInfo {
    private String gameId;
    private String tag;

    public String getGameId() {
        return gameId;
    }

    public String getTag() {
        return tag;
    }

    public void setGameId(String gameId) {
        this.gameId=gameId;
    }

    public void setTag(String tag) {
        this.tag=tag;
    }
}
