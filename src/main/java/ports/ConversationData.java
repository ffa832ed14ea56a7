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
        userName = FileDownloader.childText(conversation, "username");
        messageId = FileDownloader.childText(conversation, "prefix");
        body = FileDownloader.childText(conversation, "description");
        messageChain = FileDownloader.childText(conversation, "date");
        Vector comments = conversation.b("comment");
        for (int i = 0; i < comments.size(); i++) {
            a comment = (a) comments.elementAt(i);
            replies.addElement(new Reply(comment.c("author"), comment.a()));
        }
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
