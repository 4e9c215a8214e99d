/*
 * Stand-in for DataEye's account reporting (com.dataeye), which no registry serves: it only logs
 * what the game hands it, under the tag "DataEye".
 */
package com.dataeye;

public class DCAccount {

    public static void login(String accountId, String gameServer) {
        DCAgent.log("login account=" + accountId + ", server=" + gameServer);
    }

    public static void setGameServer(String gameServer) {
        DCAgent.log("setGameServer " + gameServer);
    }

    public static void setLevel(int level) {
        DCAgent.log("setLevel " + level);
    }
}
