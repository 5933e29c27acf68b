/*
 * Stand-in for the native library "rabbit" behind com.dalretec.android.common.AppUtils and ZMachi.
 * It holds no values of its own: each call returns the line of the settings file that the stand-in
 * host writes for this machine (stubs/server/standin/ApiServer.java). The file is the system property
 * rabbit.settings, else $RABBIT_SETTINGS, else target/stub/rabbit.settings; its lines are
 * "method=value" or, for the methods that take a key, "method.key=value" (read at every call).
 * parseFile extracts the zip at the given path (stored or deflated entries) into the same folder,
 * each entry as "." + its name, and says whether every entry came out whole.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <zlib.h>

static void settings_path(JNIEnv *e, char *out, size_t n) {
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jmethodID gp = (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (jstring) (*e)->CallStaticObjectMethod(e, sys, gp, (*e)->NewStringUTF(e, "rabbit.settings"));
    if (v) {
        const char *s = (*e)->GetStringUTFChars(e, v, 0);
        snprintf(out, n, "%s", s);
        (*e)->ReleaseStringUTFChars(e, v, s);
    } else {
        const char *s = getenv("RABBIT_SETTINGS");
        snprintf(out, n, "%s", s ? s : "target/stub/rabbit.settings");
    }
}

static jstring lookup(JNIEnv *e, const char *name, jstring key) {
    char path[4096], line[8192], withKey[512], *found = NULL, *plain = NULL;
    const char *k = key ? (*e)->GetStringUTFChars(e, key, 0) : NULL;
    snprintf(withKey, sizeof withKey, "%s.%s", name, k ? k : "");
    if (k) (*e)->ReleaseStringUTFChars(e, key, k);
    settings_path(e, path, sizeof path);
    FILE *f = fopen(path, "r");
    if (!f) {
        fprintf(stderr, "rabbit stand-in: no settings file %s\n", path);
        return NULL;
    }
    while (!found && fgets(line, sizeof line, f)) {
        char *eq = strchr(line, '=');
        if (!eq) continue;
        *eq = 0;
        eq[1 + strcspn(eq + 1, "\r\n")] = 0;
        if (key && !strcmp(line, withKey)) found = strdup(eq + 1);
        else if (!plain && !strcmp(line, name)) plain = strdup(eq + 1);
    }
    fclose(f);
    if (!found) found = plain; else free(plain);
    if (!found) {
        fprintf(stderr, "rabbit stand-in: %s has no %s\n", path, name);
        return NULL;
    }
    jstring r = (*e)->NewStringUTF(e, found);
    free(found);
    return r;
}

#define STR(cls, m) JNIEXPORT jstring JNICALL Java_com_dalretec_android_common_##cls##_##m(JNIEnv *e, jclass c) { return lookup(e, #m, NULL); }
#define STRK(m) JNIEXPORT jstring JNICALL Java_com_dalretec_android_common_AppUtils_##m(JNIEnv *e, jclass c, jstring k) { return lookup(e, #m, k); }

STRK(getConfigUrl) STRK(getHostName) STRK(getKeyStoreCertUrl)
STR(AppUtils, getCashFreeAppIdTest) STR(AppUtils, getConfigParserKey) STR(AppUtils, getConfigParserIv)
STR(AppUtils, getConfigAPIKey) STR(AppUtils, getCashFreeAppProduction) STR(AppUtils, getUPIVpa)
STR(AppUtils, getUPIVpaMerchantName) STR(AppUtils, getUPIVpaMerchantCode) STR(AppUtils, getConfigKeystorePassProduction)
STR(AppUtils, getConfigKeystorePassStaging) STR(AppUtils, getSabpaisaClientCode) STR(AppUtils, getSabpaisaUserName)
STR(AppUtils, getSabpaisaPassword) STR(AppUtils, getSabpaisaAuthKey) STR(AppUtils, getSabpaisaAuthIv)
STR(AppUtils, getFileCheckSum) STR(AppUtils, getDeviceCheckAPIKey) STR(AppUtils, getDeviceActivationAlias)
STR(AppUtils, getConfigKeystorePass) STR(AppUtils, getKeyStorePass) STR(AppUtils, getEntry) STR(AppUtils, getKeyStore)
STR(AppUtils, getKeyAlgoritham) STR(AppUtils, getSecurity) STR(AppUtils, getRazorPayId) STR(AppUtils, getSelbevoAccessToken)
STR(AppUtils, getSelbevoMerchantId) STR(AppUtils, getVideoDrmKey) STR(AppUtils, getURLkey) STR(AppUtils, getURLIV)
STR(AppUtils, getKeyStoreLegacy) STR(AppUtils, getEncryptionTransformation) STR(AppUtils, getVideoEnc)
STR(AppUtils, getVideoCipher) STR(AppUtils, getStripeClientKey) STR(AppUtils, getDrmPass)
STR(ZMachi, getVKey) STR(ZMachi, getVIV)

JNIEXPORT jint JNICALL Java_com_dalretec_android_common_AppUtils_getSubscriptionFetchInterval(JNIEnv *e, jclass c) {
    jstring s = lookup(e, "getSubscriptionFetchInterval", NULL);
    if (!s) return 0;
    const char *v = (*e)->GetStringUTFChars(e, s, 0);
    jint r = atoi(v);
    (*e)->ReleaseStringUTFChars(e, s, v);
    return r;
}

JNIEXPORT void JNICALL Java_com_dalretec_android_common_ZMachi_nativeClassInit(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL Java_com_dalretec_android_common_ZMachi_nativeDestroy(JNIEnv *e, jclass c) {}

static unsigned u16(const unsigned char *p) { return p[0] | p[1] << 8; }
static unsigned long u32(const unsigned char *p) { return u16(p) | (unsigned long) u16(p + 2) << 16; }

/* One central-directory entry: inflate or copy it, check its CRC and write it as dir/.name */
static int extract(const unsigned char *z, long size, const unsigned char *q, const char *dir) {
    unsigned method = u16(q + 10), nlen = u16(q + 28);
    unsigned long crc = u32(q + 16), csize = u32(q + 20), usize = u32(q + 24), off = u32(q + 42);
    char name[512], out[4096];
    if (nlen == 0 || nlen >= sizeof name) return 0;
    memcpy(name, q + 46, nlen);
    name[nlen] = 0;
    if (name[nlen - 1] == '/') return 1; /* a folder entry */
    if (strchr(name, '/') || strchr(name, '\\') || strstr(name, "..")) return 0;
    if (off + 30 > (unsigned long) size || u32(z + off) != 0x04034b50) return 0;
    unsigned long data = off + 30 + u16(z + off + 26) + u16(z + off + 28);
    if (data + csize > (unsigned long) size) return 0;
    unsigned char *buf = malloc(usize ? usize : 1);
    int ok = 0;
    if (method == 0 && csize == usize) {
        memcpy(buf, z + data, usize);
        ok = 1;
    } else if (method == 8) {
        z_stream s;
        memset(&s, 0, sizeof s);
        if (inflateInit2(&s, -MAX_WBITS) == Z_OK) {
            s.next_in = (unsigned char *) z + data;
            s.avail_in = csize;
            s.next_out = buf;
            s.avail_out = usize;
            ok = inflate(&s, Z_FINISH) == Z_STREAM_END && s.total_out == usize;
            inflateEnd(&s);
        }
    }
    ok = ok && crc32(0L, buf, usize) == crc;
    snprintf(out, sizeof out, "%s.%s", dir, name);
    FILE *f = ok ? fopen(out, "wb") : NULL;
    ok = f && fwrite(buf, 1, usize, f) == usize;
    if (f) fclose(f);
    free(buf);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_dalretec_android_common_AppUtils_parseFile(JNIEnv *e, jclass c, jstring jpath) {
    const char *p = (*e)->GetStringUTFChars(e, jpath, 0);
    char dir[4096];
    snprintf(dir, sizeof dir, "%s", p);
    char *slash = strrchr(dir, '/');
    if (slash) slash[1] = 0; else dir[0] = 0;
    FILE *f = fopen(p, "rb");
    (*e)->ReleaseStringUTFChars(e, jpath, p);
    if (!f) return JNI_FALSE;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *z = malloc(size > 0 ? size : 1);
    int ok = size >= 22 && fread(z, 1, size, f) == (size_t) size;
    fclose(f);
    long end = -1;
    for (long i = size - 22; ok && i >= 0 && i >= size - 22 - 65535; i--)
        if (u32(z + i) == 0x06054b50) { end = i; break; }
    int count = 0;
    if (end >= 0) {
        unsigned n = u16(z + end + 10);
        unsigned long q = u32(z + end + 16);
        for (unsigned i = 0; ok && i < n; i++) {
            ok = q + 46 <= (unsigned long) end && u32(z + q) == 0x02014b50 && extract(z, size, z + q, dir);
            q += 46 + u16(z + q + 28) + u16(z + q + 30) + u16(z + q + 32);
            count++;
        }
    }
    free(z);
    return ok && count > 0 ? JNI_TRUE : JNI_FALSE;
}
