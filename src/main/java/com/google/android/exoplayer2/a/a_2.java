/*
 * Chooses which track of a group to play from the value of d.a(), where -1 means no estimate. The
 * factory a_3 stores the source c, an initial bitrate, three durations in milliseconds and a
 * fraction, and passes them unchanged to each selection it makes. A selection converts the
 * durations to microseconds and picks its index with a(long). That method scales d.a() by the
 * fraction, or falls back to the initial bitrate, and walks the tracks for the first one at or
 * under that limit. The base class b_2 keeps the tracks sorted by descending b.
 */
package com.google.android.exoplayer2.a;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.j;
import com.google.android.exoplayer2.upstream.c;

/**
 * 自适应轨道选择
 * <p>
 * 本类根据可用带宽选择适当的格式
 */
public class a_2 extends b_2 {

    /**
     * 自适应轨道选择对象生产工厂
     */
    public static final class a_3 implements f.a_2 {

        private final c a;
        private final int d;
        private final int c;
        private final int e;
        private final float f;
        private final int b;

        /**
         * @param bandwidthMeter 一个提供估计值的带宽
         */
        public a_3(c bandwidthMeter) {
            // Defaults: initial bitrate 800000, durations 10000, 25000 and 25000 ms, and fraction
            // 0.75.
            this(
                    bandwidthMeter,
                    800000,
                    10000,
                    25000,
                    25000,
                    0.75F);
        }

        /**
         * @param bandwidthMeter                   一个提供估计值的带宽
         * @param maxInitialBitrate                没有带宽估计值时使用的比特率
         * @param minDurationForIncreaseMs         码流增加质量的最小时间
         * @param maxDurationForDecreaseMs         码流降低质量的最小时间
         * @param minDurationToRetainAfterDiscardMs 丢弃缓冲后至少保留的时间
         * @param bandwidthFraction                带宽估计值中用于选择轨道的比例
         */
        public a_3(
                c bandwidthMeter,
                int maxInitialBitrate,
                int minDurationForIncreaseMs,
                int maxDurationForDecreaseMs,
                int minDurationToRetainAfterDiscardMs,
                float bandwidthFraction) {
            this.a = bandwidthMeter;
            this.b = maxInitialBitrate;
            this.c = minDurationForIncreaseMs;
            this.d = maxDurationForDecreaseMs;
            this.e = minDurationToRetainAfterDiscardMs;
            this.f = bandwidthFraction;
        }

        public a_2 a(j trackGroup, int... tracks) {
            // The field letters do not follow the argument order: c carries the increase duration
            // and d the decrease duration, as assigned in the constructor.
            return new a_2(
                    trackGroup,
                    tracks,
                    a,
                    b,
                    c,
                    d,
                    e,
                    f);
        }

        @Override
        public f b(j group, int[] tracks) {
            // Same as a(group, tracks), returned through the interface type f.
            return a(group, tracks);
        }

    }

    /**
     * 带宽测量
     */
    private final c d;
    /**
     * 初始比特率
     */
    private final int e;
    /**
     * 视频码流增加质量的最小时间(微秒)
     */
    private final long f;
    /**
     * 视频码流降低质量的最小时间(微秒)
     */
    private final long g;
    /**
     * 丢弃缓冲后至少保留的时间(微秒)
     */
    private final long h;
    /**
     * 码流带宽灵敏度因子
     */
    private final float i;

    /**
     * 选择的索引
     */
    private int j;
    /**
     * 当前选择原因
     */
    private int k;

    /**
     * 创建一个自适应带宽选择
     *
     * @param group            码流头
     * @param tracks           码流索引
     * @param bandwidthMeter   码流带宽预测器
     * @param initialBitrate   初始播放预估比特率
     * @param minDurationForIncreaseMs         码流增加质量的最小时间
     * @param maxDurationForDecreaseMs         码流降低质量的最小时间
     * @param minDurationToRetainAfterDiscardMs 丢弃缓冲后至少保留的时间
     * @param bandwidthFraction                码流带宽灵敏度因子
     */
    public a_2(
            j group,
            int[] tracks,
            c bandwidthMeter,
            int initialBitrate,
            long minDurationForIncreaseMs,
            long maxDurationForDecreaseMs,
            long minDurationToRetainAfterDiscardMs,
            float bandwidthFraction) {
        super(group, tracks);
        this.d = bandwidthMeter;
        this.e = initialBitrate;
        // Multiplying by 1000 turns milliseconds into microseconds, so 10000 ms becomes 10000000.
        this.f = minDurationForIncreaseMs * 1000;
        this.g = maxDurationForDecreaseMs * 1000;
        this.h = minDurationToRetainAfterDiscardMs * 1000;
        this.i = bandwidthFraction;
        // Long.MIN_VALUE skips the blacklist check, so every track is a candidate for the first
        // choice.
        this.j = a(Long.MIN_VALUE);
        this.k = 1;
    }

    /**
     * 根据带宽估计值获取适当质量的视频码流的索引值
     *
     * @param now 当前时间,为 Long.MIN_VALUE 时不检查黑名单
     */
    private int a(long now) {
        //获取带宽估计值
        long bitrateEstimate = d.a();
        //计算可用带宽
        long effectiveBitrate = bitrateEstimate == -1L
                ? (long) e : (long) (bitrateEstimate * this.i); // 没有估计值时使用预设的初始比特率
        // The limit is d.a() times the fraction, or e unscaled when d.a() is -1. With the defaults
        // and an estimate of 1200000, the limit is 900000.
        int lowestBitrateIndex = 0;
        //遍历所有可用的视频码流,查询与带宽最佳匹配项
        for (int i = 0; i < b; i++) {
            //未被列入黑名单
            if (now == Long.MIN_VALUE || !a(i, now)) {
                // Inside the loop i is the track position and hides the field i, which is why the
                // fraction is read as this.i; the loop bound b is the base class's track count.
                Format format = a(i);
                if (format.b <= effectiveBitrate) {//命中带宽,返回这项
                    // Tracks are sorted with the largest b first, so the first that fits is the
                    // highest that fits. Example: b values 2000000, 1000000 and 500000 with limit
                    // 900000 return index 2.
                    return i;
                } else {//高于可用带宽,记录为候选项并继续查找
                    lowestBitrateIndex = i;
                }
            }
        }

        // When nothing fits, this holds the last non-blacklisted position, which has the smallest
        // b; if every track is blacklisted it stays 0. With limit 300000 the example returns 2.
        return lowestBitrateIndex;
    }

}
