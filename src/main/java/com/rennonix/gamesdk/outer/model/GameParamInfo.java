package com.rennonix.gamesdk.outer.model;

/**
 * What the game tells the core about itself.
 */
public class GameParamInfo {

    private int gameId;
    private String cpId;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }
}
