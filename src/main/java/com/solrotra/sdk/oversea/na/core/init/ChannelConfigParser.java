/*
 * Reads one channel XML stream into a ChannelComponentConfig in a single pull-parser pass. It
 * throws XmlPullParserException for a missing channel name, a component before any channel tag, a
 * component without module or value, or a document with no channel; desc and version may be
 * absent. The stream is closed in every case.
 */
package com.solrotra.sdk.oversea.na.core.init;

import android.text.TextUtils;
import android.util.Xml;

import com.solrotra.sdk.oversea.na.core.ComponentInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 渠道组件配置解析，文件格式：
 * <pre>
 * &lt;channel name="GOOGLE" version="1.0.0"&gt;
 *     &lt;component module="CORE" value="组件实现类全名" desc="描述"/&gt;
 * &lt;/channel&gt;
 * </pre>
 */
public class ChannelConfigParser {

    private static final String TAG_CHANNEL = "channel";
    private static final String TAG_COMPONENT = "component";

    public static ChannelComponentConfig parse(InputStream inputStream) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            ChannelComponentConfig config = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (TAG_CHANNEL.equals(parser.getName())) {
                        String channel = parser.getAttributeValue(null, "name");
                        if (TextUtils.isEmpty(channel)) {
                            throw new XmlPullParserException("channel name is empty", parser, null);
                        }
                        // A later channel tag starts a new config and drops the components
                        // collected so far, so only the last channel is returned.
                        config = new ChannelComponentConfig(channel, parser.getAttributeValue(null, "version"));
                    } else if (TAG_COMPONENT.equals(parser.getName())) {
                        if (config == null) {
                            throw new XmlPullParserException("component outside of channel", parser, null);
                        }
                        String module = parser.getAttributeValue(null, "module");
                        String value = parser.getAttributeValue(null, "value");
                        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(value)) {
                            throw new XmlPullParserException("component module or value is empty", parser, null);
                        }
                        ComponentInfo info = new ComponentInfo();
                        // A component always takes the channel of the current config; it has no
                        // channel attribute of its own.
                        info.setChannel(config.getChannel());
                        info.setModule(module);
                        info.setValue(value);
                        info.setDesc(parser.getAttributeValue(null, "desc"));
                        config.addComponent(info);
                    }
                }
                // Other tags, text and end tags are skipped. Nesting is not checked, so a
                // component anywhere after a channel tag is accepted, even one after its closing
                // tag.
                eventType = parser.next();
            }
            if (config == null) {
                throw new XmlPullParserException("channel tag not found");
            }
            return config;
        } finally {
            // The stream is closed here, so callers must not reuse it. An IOException from close
            // replaces any parse exception thrown earlier.
            inputStream.close();
        }
    }
}
