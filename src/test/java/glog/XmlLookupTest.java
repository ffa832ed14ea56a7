package glog;

import static org.junit.Assert.assertEquals;

import com.alsutton.xmlparser.objectmodel.a;

import inbox.MessageItem;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The element lookups MessageItem relies on: tag names matched ignoring case, first match used. */
public class XmlLookupTest {

    @Test
    public void messageItemReadsTagsIgnoringCase() throws Exception {
        a pm = a.parse(new ByteArrayInputStream(("<privatemessage><FROM>bob</FROM><Subject>Hi</Subject>"
                + "<subject>Second</subject><body> Noon? </body><Received>today</Received></privatemessage>").getBytes()));
        MessageItem item = new MessageItem(pm);
        assertEquals("bob", item.getFrom());
        assertEquals("Hi", item.getSubject());
        assertEquals("Noon?", item.getBody());
        assertEquals("", new MessageItem(null).getFrom());
    }
}
