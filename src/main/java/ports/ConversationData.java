package ports;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

/**
 * A photo and its comments as ComposeMessageCanvas shows them: the owner and photo id it posts
 * back to, the description as body, the date line as message chain and each comment as a reply.
 */
public final class ConversationData {

    private String userName;
    private String messageId;
    private String body;
    private String messageChain;
    private Vector replies = new Vector();

    ConversationData(a conversation) {
        userName = childText(conversation, "username");
        messageId = childText(conversation, "prefix");
        body = childText(conversation, "description");
        messageChain = childText(conversation, "date");
        Vector comments = conversation.b("comment");
        for (int i = 0; i < comments.size(); i++) {
            a comment = (a) comments.elementAt(i);
            replies.addElement(new Reply(comment.c("author"), comment.a()));
        }
    }

    /**
     * The text of the first child element of that name, or "" when there is none.
     */
    private static String childText(a node, String name) {
        Vector found = node.b(name);
        return found.size() == 0 ? "" : ((a) found.elementAt(0)).a();
    }

    public final String getUserName() {
        return userName;
    }

    public final String getMessageId() {
        return messageId;
    }

    public final String getBody() {
        return body;
    }

    public final String getMessageChain() {
        return messageChain;
    }

    public final int getReplyCount() {
        return replies.size();
    }

    public final Reply getReply(int index) {
        return (Reply) replies.elementAt(index);
    }

    /**
     * One comment on the photo.
     */
    public static final class Reply {
        private String author;
        private String text;

        Reply(String author, String text) {
            this.author = author;
            this.text = text;
        }

        public final String getAuthor() {
            return author;
        }

        public final String getText() {
            return text;
        }
    }
}
