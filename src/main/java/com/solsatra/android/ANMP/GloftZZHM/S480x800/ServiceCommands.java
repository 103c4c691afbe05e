/*
 * Holds 25 service command names in one shared array. Any index into it depends on this exact
 * order, so inserting a name shifts the position of every later one.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

interface ServiceCommands {
    String[] serviceCommandNames = {"CLEAR_LEADERBOARD", "LOAD_LEADERBOARD", "LOAD_FRIEND_LEADERBOARD",
            "AUTHENTICATE", "UPDATE_LEADERBOARD", "UPDATE_LEADERBOARD_EX", "GET_GIFT_LIST_HERMES",
            "DELETE_PROFILE", "GET_MESSAGE_LIST", "IMPORT", "LINK_CREDENTIAL", "GET_ASSET_URL", "GET_ASSET",
            "GET_ASSET_METADATA", "GET_MESSAGE_HERMES", "SEND_MESSAGE_HERMES", "SEND_MESSAGES_HERMES",
            "GET_DATA_SESHAT", "PUSH_DATA_SESHAT", "GET_FRIENDS_OSIRIS", "ACCOUNT_INFO_JANUS", "GET_PROFILE_OSIRIS",
            "GET_SERVER_TIME", "GET_STANDARD_PROFILE", "IMPORT_FRIENDS"};
}
