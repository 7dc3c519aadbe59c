/*
 * Push message kinds; a payload's msgType picks one by ordinal, 0 to 4.
 */
package dk.pelnodex.yolo.shared;

public enum NotificationType {
    ChatMessage, Match, ReceivedYo, ChatExtended, ComeBack
}
