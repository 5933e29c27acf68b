/*
 * Part of the stand-in for the app's streaming CDN (see ApiServer): an HLS stream made here, not
 * fetched. A master playlist with two H.264 video variants, an AAC audio rendition and a WebVTT
 * subtitle rendition; 2-second MPEG-TS segments holding two tiny I_PCM key frames whose shade moves
 * with time, silent AAC frames, and one cue per subtitle segment.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Builds every file of one generated HLS stream from its name alone. file answers the master
 * playlist and the media playlists as text, a subtitle segment as one WebVTT cue, and hands audio
 * and video segments to Ts. Ts writes one PAT and one PMT, then a single PES cut into 188-byte
 * packets, with Bits building the H.264 parameter sets and slices. Every stream gets the same two
 * variants, whatever its title or length.
 */
final class Hls {
    static final int SEGMENT_SECONDS = 2, BASE_PTS = 900000;
    static final int[][] VARIANTS = {{32, 240, 64000}, {48, 480, 128000}};

    /** The file of one stream, or null when there is no such file. q is appended to every URI inside. */
    static byte[] file(String name, String q, int seconds, String title) {
        // The length is rounded up to whole 2-second segments, with at least one: 5 seconds gives
        // 3 segments and 0 gives 1. Every playlist entry is listed as 2.000 seconds.
        int segments = Math.max(1, (seconds + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS);
        String sfx = q == null || q.isEmpty() ? "" : "?" + q;
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        if (name.equals("master.m3u8")) {
            m.append("#EXT-X-INDEPENDENT-SEGMENTS\n");
            m.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=YES,AUTOSELECT=YES,CHANNELS=\"2\",URI=\"a.m3u8").append(sfx).append("\"\n");
            m.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"sub\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=NO,AUTOSELECT=YES,FORCED=NO,URI=\"s.m3u8").append(sfx).append("\"\n");
            for (int v = 0; v < VARIANTS.length; v++)
                m.append(String.format(Locale.ROOT, "#EXT-X-STREAM-INF:BANDWIDTH=%d,RESOLUTION=%dx%d,CODECS=\"avc1.42c01e,mp4a.40.2\",AUDIO=\"aud\",SUBTITLES=\"sub\"\nv%d.m3u8%s\n",
                        VARIANTS[v][2], VARIANTS[v][0], VARIANTS[v][1], v, sfx));
            return m.toString().getBytes(StandardCharsets.UTF_8);
        }
        String[] p = name.split("[_.]");
        if (p.length == 2 && p[1].equals("m3u8") && p[0].matches("v[01]|a|s")) {
            m.append("#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            String ext = p[0].equals("s") ? ".vtt" : ".ts";
            for (int i = 0; i < segments; i++)
                m.append("#EXTINF:").append(SEGMENT_SECONDS).append(".000,\n").append(p[0]).append('_').append(i).append(ext).append(sfx).append('\n');
            return m.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
        }
        // Any other name, a non-numeric index or an index at or past the segment count gives null.
        if (p.length != 3 || !p[1].matches("\\d{1,6}") || Integer.parseInt(p[1]) >= segments) return null;
        int i = Integer.parseInt(p[1]);
        if (p[0].equals("s") && p[2].equals("vtt"))
            return String.format(Locale.ROOT, "WEBVTT\nX-TIMESTAMP-MAP=MPEGTS:%d,LOCAL:00:00:00.000\n\n%s --> %s\n%s (%d/%d)\n",
                    BASE_PTS, time(i * SEGMENT_SECONDS), time(i * SEGMENT_SECONDS + SEGMENT_SECONDS), title, i + 1, segments).getBytes(StandardCharsets.UTF_8);
        if (!p[2].equals("ts")) return null;
        if (p[0].equals("a")) return new Ts().audio(i);
        return p[0].matches("v[01]") ? new Ts().video(VARIANTS[p[0].charAt(1) - '0'], i) : null;
    }

    static String time(int s) { return String.format(Locale.ROOT, "%02d:%02d:%02d.000", s / 3600, s / 60 % 60, s % 60); }

    /** An MPEG-TS segment with one elementary stream (PID 0x100) in program 1. */
    static final class Ts {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final int[] cc = new int[0x2000];

        byte[] video(int[] size, int segment) {
            tables(0x1B);
            ByteArrayOutputStream es = new ByteArrayOutputStream();
            for (int f = 0; f < 2; f++) { // two key frames a second apart, each a whole access unit
                es.reset();
                nal(es, 0x09, new Bits().u(3, 0).trailing());
                nal(es, 0x67, new Bits().u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                        .ue(size[0] / 16 - 1).ue(size[1] / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing());
                nal(es, 0x68, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                        .se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0).trailing());
                // The picture is generated, not encoded from any source. For example, segment 3
                // frame 1 gives n = 7 and a shade of 40 + 84 % 180 = 124, so the shade steps by 12
                // per frame and wraps within 40 to 219.
                int n = segment * 2 + f, shade = 40 + n * 12 % 180;
                Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(n % 2).u(1, 0).u(1, 0).se(0).ue(1);
                for (int mb = 0; mb < size[0] / 16 * (size[1] / 16); mb++) {
                    slice.ue(25).align(); // I_PCM: the samples follow as plain bytes
                    for (int s = 0; s < 384; s++) slice.u(8, s < 256 ? shade + (mb * 7 + s / 16) % 16 : 128);
                }
                nal(es, 0x65, slice.trailing());
                pes(0xE0, (long) BASE_PTS + (n * 90000L), es.toByteArray());
            }
            return out.toByteArray();
        }

        byte[] audio(int segment) {
            tables(0x0F);
            byte[] silence = {0x21, 0x00, 0x49, (byte) 0x90, 0x02, 0x19, 0x00, 0x23, (byte) 0x80};
            int len = 7 + silence.length, frames = 44100 * SEGMENT_SECONDS / 1024;
            ByteArrayOutputStream es = new ByteArrayOutputStream();
            for (int f = 0; f < frames; f++) { // ADTS: AAC LC, 44.1 kHz, stereo
                es.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x80 | len >> 11), (byte) (len >> 3), (byte) ((len & 7) << 5 | 0x1F), (byte) 0xFC}, 0, 7);
                es.write(silence, 0, silence.length);
            }
            long pts = BASE_PTS + segment * 1024L * frames * 90000 / 44100;
            pes(0xC0, pts, es.toByteArray());
            return out.toByteArray();
        }

        void tables(int streamType) {
            section(0, new byte[]{0x00, (byte) 0xB0, 13, 0x00, 0x01, (byte) 0xC1, 0, 0, 0x00, 0x01, (byte) 0xF0, 0x00});
            section(0x1000, new byte[]{0x02, (byte) 0xB0, 18, 0x00, 0x01, (byte) 0xC1, 0, 0, (byte) 0xE1, 0x00, (byte) 0xF0, 0x00,
                    (byte) streamType, (byte) 0xE1, 0x00, (byte) 0xF0, 0x00});
        }

        void section(int pid, byte[] s) {
            byte[] p = new byte[184];
            java.util.Arrays.fill(p, (byte) 0xFF);
            p[0] = 0;
            System.arraycopy(s, 0, p, 1, s.length);
            int crc = crc(s);
            for (int i = 0; i < 4; i++) p[1 + s.length + i] = (byte) (crc >>> (24 - 8 * i));
            packet(pid, true, p, 0, 184);
        }

        void pes(int streamId, long pts, byte[] es) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int len = es.length + 8;
            b.write(new byte[]{0, 0, 1, (byte) streamId, (byte) (len > 0xFFFF ? 0 : len >> 8), (byte) (len > 0xFFFF ? 0 : len), (byte) 0x80, (byte) 0x80, 5,
                    (byte) (0x21 | (pts >> 29) & 0x0E), (byte) (pts >> 22), (byte) ((pts >> 14) & 0xFE | 1), (byte) (pts >> 7), (byte) ((pts << 1) & 0xFE | 1)}, 0, 14);
            b.write(es, 0, es.length);
            byte[] d = b.toByteArray();
            for (int o = 0; o < d.length; o += 184) packet(0x100, o == 0, d, o, Math.min(184, d.length - o));
        }

        void packet(int pid, boolean start, byte[] d, int off, int n) {
            out.write(0x47);
            out.write((start ? 0x40 : 0) | pid >> 8);
            out.write(pid & 0xFF);
            int c = cc[pid]++ & 0xF;
            if (n == 184) {
                out.write(0x10 | c);
            } else { // stuffing in an adaptation field fills the packet
                out.write(0x30 | c);
                out.write(183 - n);
                if (n < 183) out.write(0x00);
                for (int i = 0; i < 182 - n; i++) out.write(0xFF);
            }
            out.write(d, off, n);
        }

        static void nal(ByteArrayOutputStream es, int header, byte[] rbsp) {
            es.write(new byte[]{0, 0, 0, 1, (byte) header}, 0, 5);
            int zeros = 0;
            for (byte v : rbsp) { // emulation prevention
                if (zeros == 2 && (v & 0xFF) <= 3) { es.write(3); zeros = 0; }
                es.write(v);
                zeros = v == 0 ? zeros + 1 : 0;
            }
        }

        static int crc(byte[] s) { // CRC-32/MPEG-2
            int crc = 0xFFFFFFFF;
            for (byte v : s) {
                crc ^= (v & 0xFF) << 24;
                for (int k = 0; k < 8; k++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
            }
            return crc;
        }
    }

    /** Writes an H.264 RBSP bit by bit. */
    static final class Bits {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();
        int cur, n;

        Bits u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = cur << 1 | (v >> i & 1);
                if (++n == 8) { b.write(cur); cur = 0; n = 0; }
            }
            return this;
        }
        Bits ue(int v) {
            int x = v + 1, len = 32 - Integer.numberOfLeadingZeros(x);
            return u(len - 1, 0).u(len, x);
        }
        Bits se(int v) { return ue(v <= 0 ? -2 * v : 2 * v - 1); }
        Bits align() { while (n != 0) u(1, 0); return this; }
        byte[] trailing() { u(1, 1).align(); return b.toByteArray(); }
    }
}
