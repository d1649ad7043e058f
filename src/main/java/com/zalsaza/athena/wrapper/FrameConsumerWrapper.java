/*
 * Adapts the media pipeline's frame-consumer interface to an external consumer. Width and height
 * are held in atomics so any thread reads the latest value set. Each fed frame is forwarded as a
 * byte array.
 */
package com.zalsaza.athena.wrapper;

import com.zalsaza.mediafilters.FrameConsumer;
import com.zalsaza.toolbox.log.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.live.vsprotocol.IATHCustomVideoFrameConsumer;

/**
 * 视频数据消费者包装类
 */
public class FrameConsumerWrapper implements FrameConsumer {

    /**
     * 外部提供的视频帧消费者
     */
    private IATHCustomVideoFrameConsumer consumer;

    /**
     * Video的宽
     */
    private AtomicInteger width = new AtomicInteger(0);

    /**
     * Video的高
     */
    private AtomicInteger height = new AtomicInteger(0);

    /**
     * Video 角度
     */
    private int rotation = 0;

    public FrameConsumerWrapper(IATHCustomVideoFrameConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public int getWidth() {
        return width.get();
    }

    @Override
    public int getHeight() {
        return height.get();
    }

    @Override
    public int getRotation() {
        // Nothing in this class assigns rotation, so it stays 0 here and in every forwarded frame.
        return rotation;
    }

    @Override
    public void setWidth(int width) {
        this.width.set(width);
        Logger.verbose("ATHVideoFrameConsumerWrapper", "Change width:" + width);
    }

    @Override
    public void setHeight(int height) {
        this.height.set(height);
        Logger.verbose("ATHVideoFrameConsumerWrapper", "Change height:" + height);
    }

    @Override
    public void onFeeding(ByteBuffer data, long pts, int width, int height) {
        // With a null consumer, frames are dropped silently.
        if (consumer != null) {
            // 第二个参数为帧数据类型
            consumer.consumeByteArrayFrame(data.array(), 1,
                    width, height, rotation, pts);
        }
    }

}
