/*
 * Base for track selections. It keeps a group, the chosen formats sorted by descending b, and the
 * group index of each sorted entry, so position i in d and c refers to the same track. Subclasses
 * read formats by position with a(int), map positions back to group indexes with b(int) and test
 * per-position blacklist times with a(int, long). Equality and hashing use the group's identity
 * and the sorted index array.
 */
package com.google.android.exoplayer2.a;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.j;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 轨道选择的基类,保存所选轨道及其格式
 */
public abstract class b_2 implements f {

    /**
     * 视频流分组
     */
    protected final j a;
    /**
     * 选择的轨道数量
     */
    protected final int b;
    /**
     * 按格式排序后的轨道索引
     */
    protected final int[] c;

    /**
     * 视频码流格式参数
     */
    private final Format[] d;
    /**
     * 码流黑名单(这里几乎没有使用)
     */
    private final long[] e;

    /**
     * 缓存的哈希值
     */
    private int f;

    /**
     * Creates a new track selection.
     *
     * @param group  可选择的轨道分组
     * @param tracks 构成选择的轨道索引数组。 Must not be empty.
     */
    public b_2(j group, int... tracks) {
        com.google.android.exoplayer2.b.a_2.b(tracks.length > 0);
        this.a = com.google.android.exoplayer2.b.a_2.a(group);
        this.b = tracks.length;

        //create formats of selected variants
        d = new Format[b];
        //遍历码流列表,获取分组中对应的视频码流格式
        for (int i = 0; i < tracks.length; i++) {
            // Formats are looked up in the order given; that order is lost once they are sorted.
            d[i] = group.a(tracks[i]);
        }
        //通过 a_2 静态内部类 按码流从大到小对列表进行排序
        Arrays.sort(d, new a_2());

        //create ordered list of selected variant indices
        //创建已选择的变量索引的有序列表
        c = new int[b];
        for (int i = 0; i < b; i++) {
            // After sorting, each format is mapped back to its group index, which keeps c aligned
            // with d.
            c[i] = group.a(d[i]);
        }

        //create selected tracks blacklist
        e = new long[b];
    }

    @Override
    public final Format a(int index) {
        return d[index];
    }

    @Override
    public final int b(int index) {
        return c[index];
    }

    @Override
    public final j a() {
        return a;
    }

    @Override
    public final int b() {
        return c.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        b_2 other = (b_2) obj;
        // Groups compare by reference and indexes by sorted order, so the same tracks given in a
        // different order make equal selections.
        return a == other.a && Arrays.equals(c, other.c);
    }

    @Override
    public int hashCode() {
        // 0 marks the hash as not yet computed; a hash that works out to 0 is computed again on
        // each call.
        if (f == 0) {
            // The identity hash matches the reference comparison of a in equals.
            int result = System.identityHashCode(a);
            result = 31 * result + Arrays.hashCode(c);
            f = result;
        }
        return f;
    }

    /**
     * Returns whether the track at the specified index in the selection is blacklisted.
     *
     * @param index The index of the track in the selection.
     * @param nowMs The current time.
     */
    protected final boolean a(int index, long nowMs) {
        // A position is blacklisted only while its stored time is later than nowMs; entries start
        // at 0.
        return e[index] > nowMs;
    }

    /**
     * 根据视频码流比特率降序排序
     */
    private static final class a_2 implements Comparator<Format> {

        @Override
        public int compare(Format first, Format second) {
            // Subtracting first from second puts larger b first; equal values keep their input
            // order because Arrays.sort on objects is stable.
            return second.b - first.b;
        }

    }

}
