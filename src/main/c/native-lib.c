/*
 * native-lib: the JNI side of com.obranix.encrypt.DataCompress.
 *
 * Every call takes a cipher name in Java's form ("AES/CBC/PKCS5Padding"), a key and an iv
 * (the callers' sec1, sec2 and sec3). As its callers use them, the compress* calls open data
 * (JsonResponseParser's string data, SearchCrypto's logo) and the decompress* calls seal it:
 *   compress, compressPng        decrypt bytes
 *   decompress, decompressPng    encrypt bytes
 *   compressString               base64 text -> decrypted UTF-8 text
 *   decompressString             UTF-8 text -> encrypted base64 text (one line)
 * The key size follows the key: up to 16 bytes AES-128, 24 AES-192, 32 AES-256; a shorter key
 * is filled up with zero bytes, a longer one cut at 32. The iv is filled up or cut the same way
 * to the mode's iv length. Empty input, an unknown cipher name or data that doesn't open give an
 * empty result, as AesUtil does. The ciphers are OpenSSL's libcrypto.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>

#include <openssl/evp.h>

typedef struct {
    pthread_mutex_t lock;
    EVP_CIPHER_CTX *ctx;
} Zipper;

static Zipper *get_zipper(JNIEnv *env, jlong handle) {
    if (handle == 0) {
        jclass cls = (*env)->FindClass(env, "java/lang/IllegalStateException");
        if (cls != NULL) {
            (*env)->ThrowNew(env, cls, "zipper released");
        }
        return NULL;
    }
    return (Zipper *) (intptr_t) handle;
}

/* The UTF-8 bytes of a Java string, as String.getBytes("UTF-8") gives them. */
static jbyteArray utf8_bytes(JNIEnv *env, jstring s) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    if (charset == NULL) {
        return NULL;
    }
    return (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, charset);
}

/* new String(bytes, "UTF-8") */
static jstring utf8_string(JNIEnv *env, const unsigned char *buf, int len) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    if (bytes == NULL || charset == NULL) {
        return NULL;
    }
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) buf);
    return (jstring) (*env)->NewObject(env, cls, init, bytes, charset);
}

/* A copy of a Java string's UTF-8 bytes in *out (malloc'd, caller frees); -1 for null. */
static int copy_utf8(JNIEnv *env, jstring s, unsigned char **out) {
    jbyteArray bytes;
    jsize len;

    *out = NULL;
    if (s == NULL || (bytes = utf8_bytes(env, s)) == NULL) {
        return -1;
    }
    len = (*env)->GetArrayLength(env, bytes);
    *out = malloc(len + 1);
    if (*out == NULL) {
        return -1;
    }
    (*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *) *out);
    (*out)[len] = '\0';
    (*env)->DeleteLocalRef(env, bytes);
    return len;
}

/* "AES/CBC/PKCS5Padding" and a key length -> the OpenSSL cipher and whether it pads. */
static const EVP_CIPHER *find_cipher(const char *mode, int keylen, int *padding) {
    char buf[64], name[80];
    char *alg, *chain, *pad, *rest;
    int bits;
    size_t i;

    if (strlen(mode) >= sizeof(buf)) {
        return NULL;
    }
    strcpy(buf, mode);
    alg = strtok_r(buf, "/", &rest);
    chain = strtok_r(NULL, "/", &rest);
    pad = strtok_r(NULL, "/", &rest);
    if (alg == NULL || chain == NULL || pad == NULL || strtok_r(NULL, "/", &rest) != NULL
            || strcasecmp(alg, "AES") != 0) {
        return NULL;
    }
    if (strcasecmp(pad, "PKCS5Padding") == 0 || strcasecmp(pad, "PKCS7Padding") == 0) {
        *padding = 1;
    } else if (strcasecmp(pad, "NoPadding") == 0) {
        *padding = 0;
    } else {
        return NULL;
    }
    bits = keylen <= 16 ? 128 : keylen <= 24 ? 192 : 256;
    for (i = 0; chain[i] != '\0'; i++) {
        chain[i] = (char) tolower((unsigned char) chain[i]);
    }
    snprintf(name, sizeof(name), "aes-%d-%s", bits, chain);
    return EVP_get_cipherbyname(name);
}

/*
 * Encrypts (enc 1) or decrypts (enc 0) in[0..inlen) into *out (malloc'd, caller frees).
 * Returns the length of *out, or -1 when the cipher name, key or data don't fit.
 */
static int run_cipher(JNIEnv *env, Zipper *z, int enc, const unsigned char *in, int inlen,
                      jstring jkey, jstring jiv, jstring jmode, unsigned char **out) {
    unsigned char key[32] = {0}, iv[EVP_MAX_IV_LENGTH] = {0};
    unsigned char *keybuf = NULL, *ivbuf = NULL, *modebuf = NULL;
    const EVP_CIPHER *cipher;
    int keylen, ivlen, padding = 1, len1 = 0, len2 = 0, result = -1;

    *out = NULL;
    keylen = copy_utf8(env, jkey, &keybuf);
    ivlen = copy_utf8(env, jiv, &ivbuf);
    if (keylen < 0 || ivlen < 0 || copy_utf8(env, jmode, &modebuf) < 0) {
        goto done;
    }
    memcpy(key, keybuf, keylen > 32 ? 32 : keylen);
    memcpy(iv, ivbuf, ivlen > EVP_MAX_IV_LENGTH ? EVP_MAX_IV_LENGTH : ivlen);

    cipher = find_cipher((char *) modebuf, keylen, &padding);
    if (cipher == NULL || (*out = malloc(inlen + EVP_CIPHER_block_size(cipher))) == NULL) {
        goto done;
    }
    pthread_mutex_lock(&z->lock);
    EVP_CIPHER_CTX_reset(z->ctx);
    if (EVP_CipherInit_ex(z->ctx, cipher, NULL, key, iv, enc) == 1
            && EVP_CIPHER_CTX_set_padding(z->ctx, padding) == 1
            && EVP_CipherUpdate(z->ctx, *out, &len1, in, inlen) == 1
            && EVP_CipherFinal_ex(z->ctx, *out + len1, &len2) == 1) {
        result = len1 + len2;
    }
    EVP_CIPHER_CTX_reset(z->ctx);
    pthread_mutex_unlock(&z->lock);

done:
    if (result < 0) {
        free(*out);
        *out = NULL;
    }
    free(keybuf);
    free(ivbuf);
    free(modebuf);
    return result;
}

static jbyteArray cipher_bytes(JNIEnv *env, jlong handle, int enc, jbyteArray src,
                               jstring key, jstring iv, jstring mode) {
    Zipper *z = get_zipper(env, handle);
    unsigned char *in, *out;
    jbyteArray result;
    jsize inlen;
    int outlen;

    if (z == NULL) {
        return NULL;
    }
    inlen = src == NULL ? 0 : (*env)->GetArrayLength(env, src);
    if (inlen == 0) {
        return (*env)->NewByteArray(env, 0);
    }
    in = malloc(inlen);
    if (in == NULL) {
        return (*env)->NewByteArray(env, 0);
    }
    (*env)->GetByteArrayRegion(env, src, 0, inlen, (jbyte *) in);
    outlen = run_cipher(env, z, enc, in, inlen, key, iv, mode, &out);
    free(in);
    if (outlen < 0) {
        return (*env)->NewByteArray(env, 0);
    }
    result = (*env)->NewByteArray(env, outlen);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, outlen, (const jbyte *) out);
    }
    free(out);
    return result;
}

JNIEXPORT jlong JNICALL
Java_com_obranix_encrypt_DataCompress_createZipper(JNIEnv *env, jclass cls, jobject context) {
    Zipper *z = calloc(1, sizeof(Zipper));
    if (z == NULL || (z->ctx = EVP_CIPHER_CTX_new()) == NULL) {
        free(z);
        jclass oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
        if (oom != NULL) {
            (*env)->ThrowNew(env, oom, "createZipper");
        }
        return 0;
    }
    pthread_mutex_init(&z->lock, NULL);
    return (jlong) (intptr_t) z;
}

JNIEXPORT void JNICALL
Java_com_obranix_encrypt_DataCompress_releaseZipper(JNIEnv *env, jclass cls, jlong handle) {
    Zipper *z = (Zipper *) (intptr_t) handle;
    if (z != NULL) {
        EVP_CIPHER_CTX_free(z->ctx);
        pthread_mutex_destroy(&z->lock);
        free(z);
    }
}

JNIEXPORT jbyteArray JNICALL
Java_com_obranix_encrypt_DataCompress_decompressPng(JNIEnv *env, jclass cls, jlong zipper,
        jbyteArray src, jstring key, jstring iv, jstring mode) {
    return cipher_bytes(env, zipper, 1, src, key, iv, mode);
}

JNIEXPORT jbyteArray JNICALL
Java_com_obranix_encrypt_DataCompress_compressPng(JNIEnv *env, jclass cls, jlong zipper,
        jbyteArray src, jstring key, jstring iv, jstring mode) {
    return cipher_bytes(env, zipper, 0, src, key, iv, mode);
}

JNIEXPORT jbyteArray JNICALL
Java_com_obranix_encrypt_DataCompress_decompress(JNIEnv *env, jclass cls, jlong zipper,
        jbyteArray src, jstring key, jstring iv, jstring mode) {
    return cipher_bytes(env, zipper, 1, src, key, iv, mode);
}

JNIEXPORT jbyteArray JNICALL
Java_com_obranix_encrypt_DataCompress_compress(JNIEnv *env, jclass cls, jlong zipper,
        jbyteArray src, jstring key, jstring iv, jstring mode) {
    return cipher_bytes(env, zipper, 0, src, key, iv, mode);
}

/* UTF-8 text -> encrypted, base64 on one line. */
JNIEXPORT jstring JNICALL
Java_com_obranix_encrypt_DataCompress_decompressString(JNIEnv *env, jclass cls, jlong zipper,
        jstring src, jstring key, jstring iv, jstring mode) {
    Zipper *z = get_zipper(env, zipper);
    unsigned char *in = NULL, *out = NULL, *b64 = NULL;
    jstring result = NULL;
    int inlen, outlen;

    if (z == NULL) {
        return NULL;
    }
    inlen = copy_utf8(env, src, &in);
    if (inlen > 0 && (outlen = run_cipher(env, z, 1, in, inlen, key, iv, mode, &out)) >= 0
            && (b64 = malloc(4 * ((outlen + 2) / 3) + 1)) != NULL) {
        EVP_EncodeBlock(b64, out, outlen);
        result = (*env)->NewStringUTF(env, (char *) b64);
    } else {
        result = (*env)->NewStringUTF(env, "");
    }
    free(in);
    free(out);
    free(b64);
    return result;
}

/* base64 (line breaks allowed) -> decrypted UTF-8 text. */
JNIEXPORT jstring JNICALL
Java_com_obranix_encrypt_DataCompress_compressString(JNIEnv *env, jclass cls, jlong zipper,
        jstring src, jstring key, jstring iv, jstring mode) {
    Zipper *z = get_zipper(env, zipper);
    unsigned char *in = NULL, *raw = NULL, *out = NULL;
    EVP_ENCODE_CTX *b64 = NULL;
    jstring result = NULL;
    int inlen, rawlen = 0, len2 = 0, outlen = -1;

    if (z == NULL) {
        return NULL;
    }
    inlen = copy_utf8(env, src, &in);
    if (inlen > 0 && (raw = malloc(inlen + 4)) != NULL && (b64 = EVP_ENCODE_CTX_new()) != NULL) {
        EVP_DecodeInit(b64);
        if (EVP_DecodeUpdate(b64, raw, &rawlen, in, inlen) >= 0
                && EVP_DecodeFinal(b64, raw + rawlen, &len2) == 1 && rawlen + len2 > 0) {
            outlen = run_cipher(env, z, 0, raw, rawlen + len2, key, iv, mode, &out);
        }
    }
    result = outlen >= 0 ? utf8_string(env, out, outlen) : (*env)->NewStringUTF(env, "");
    EVP_ENCODE_CTX_free(b64);
    free(in);
    free(raw);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_obranix_encrypt_DataCompress_stringFromJNI(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "native-lib");
}
