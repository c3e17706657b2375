package com.melvodor.nakamap.sdk;

/**
 * The room a one-to-one chat from a profile belongs to (ProfileActivity.roomInfo, handed to the
 * chat's StartChatCallback). The SDK sets none and reads nothing from it.
 */
public final class RoomInfo {
}
