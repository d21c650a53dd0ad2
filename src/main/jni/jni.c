/* MainUI 的 native 方法：每个只转给 engine.c */
#include <stdlib.h>
#include <time.h>
#include "com_lemon_play_majiang_MainUI.h"
#include "engine.h"

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_lemon_play_majiang_MainUI_##name
#define B(x) ((x) ? JNI_TRUE : JNI_FALSE)

/* 写入 Java 数组的前 n 项，不超过数组的长度 */
static void put(JNIEnv *env, jintArray a, const int *v, int n)
{
	jint buf[136];
	int i, len = (*env)->GetArrayLength(env, a);

	if (n > len)
		n = len;
	for (i = 0; i < n; i++)
		buf[i] = v[i];
	(*env)->SetIntArrayRegion(env, a, 0, n, buf);
}

static jint melds(JNIEnv *env, jint s, jint type, jintArray a)
{
	int buf[4], n = mj_melds(s, type, buf);

	put(env, a, buf, n);
	return n;
}

FN(void, Over)(JNIEnv *env, jobject o) { mj_over(); }
FN(void, Start)(JNIEnv *env, jobject o) { mj_start(); }
FN(void, SetPai)(JNIEnv *env, jobject o) { mj_setpai(); }
FN(void, MaSortMaj)(JNIEnv *env, jobject o) { mj_sortmaj(); }
FN(jint, Goon)(JNIEnv *env, jobject o) { return mj_goon(); }
FN(jint, PutDown)(JNIEnv *env, jobject o, jint i, jint j) { return mj_putdown(); }
FN(void, CheckInAndSetEat)(JNIEnv *env, jobject o, jint pos) { mj_checkeat(pos); }
FN(void, CheckInAndSetGang)(JNIEnv *env, jobject o, jint pos) { mj_checkgang(pos); }
FN(jint, FindPaiPos)(JNIEnv *env, jobject o, jint s, jint t) { return mj_findpos(s, t); }

FN(void, MaRuffle)(JNIEnv *env, jobject o)
{
	static int seeded;

	if (!seeded) {
		srand((unsigned)time(NULL));
		seeded = 1;
	}
	mj_ruffle();
}

FN(jint, GetPengCount)(JNIEnv *env, jobject o, jint s, jintArray a) { return melds(env, s, M_PENG, a); }
FN(jint, GetEatCount)(JNIEnv *env, jobject o, jint s, jintArray a) { return melds(env, s, M_CHI, a); }
FN(jint, GetGangCount)(JNIEnv *env, jobject o, jint s, jintArray a) { return melds(env, s, M_GANG, a); }
FN(jint, GetAnGangCount)(JNIEnv *env, jobject o, jint s, jintArray a) { return melds(env, s, M_ANGANG, a); }

FN(jint, GetOutPai)(JNIEnv *env, jobject o, jint s, jintArray a)
{
	put(env, a, mj.seat[s].out, mj.seat[s].nOut);
	return mj.seat[s].nOut;
}

FN(void, GetPaiInHand)(JNIEnv *env, jobject o, jint s, jintArray a)
{
	int buf[14];

	put(env, a, buf, mj_hand(s, buf));
}

FN(void, GetGangPai)(JNIEnv *env, jobject o, jint s, jintArray a)
{
	int buf[4];

	mj_gangpai(s, buf);
	put(env, a, buf, 4);
}

FN(jint, GetCanGang)(JNIEnv *env, jobject o, jintArray a)
{
	int buf[34], n = mj_cangang(buf);

	put(env, a, buf, n);
	return n;
}

FN(jint, GetCanEat)(JNIEnv *env, jobject o, jintArray a)
{
	int buf[6], n = mj_caneat(buf);

	put(env, a, buf, n);
	return n;
}

FN(jint, GetCanHuList)(JNIEnv *env, jobject o, jint s, jintArray a)
{
	int buf[34], n = mj_waits(s, buf);

	put(env, a, buf, n);
	return n;
}

FN(jint, ReadCanTingChu)(JNIEnv *env, jobject o, jintArray a)
{
	int buf[14], n = mj_tinglist(buf);

	put(env, a, buf, n);
	return n;
}

FN(void, GetPaiQiangData)(JNIEnv *env, jobject o, jintArray a) { put(env, a, mj.wall, 136); }

FN(jboolean, GetIsHuOnlyOne)(JNIEnv *env, jobject o, jint s)
{
	int buf[34];

	return B(mj_waits(s, buf) == 1);
}

FN(jboolean, GetbCanGang)(JNIEnv *env, jobject o)
{
	int buf[34];

	return B(mj_cangang(buf));
}

/* 图片资源的字节原样留下：不解码 */
FN(void, GetPaiBytes)(JNIEnv *env, jobject o, jbyteArray a, jint n) { }

FN(jint, GetPaiStart)(JNIEnv *env, jobject o, jint s) { return 3 * mj.seat[s].nMeld; }
FN(jint, GetOutNum)(JNIEnv *env, jobject o, jint s) { return mj.seat[s].nOut; }
FN(jint, GetwjState)(JNIEnv *env, jobject o, jint s) { return mj.seat[s].newPai >= 0; }
FN(jint, GetwjNewPai)(JNIEnv *env, jobject o, jint s) { return mj.seat[s].newPai; }
FN(void, ClearGangScore)(JNIEnv *env, jobject o, jint s) { mj.seat[s].gangScore = 0; }
FN(jint, GetJustOutPai)(JNIEnv *env, jobject o) { return mj.justOut; }
FN(jint, GetChuPaiUser)(JNIEnv *env, jobject o) { return mj.chuUser; }
FN(jint, GetnActive)(JNIEnv *env, jobject o) { return mj.active; }
FN(jint, GetnWhoHu)(JNIEnv *env, jobject o) { return mj.whoHu; }
FN(jint, GetnHuType)(JNIEnv *env, jobject o) { return mj.huType; }
FN(jint, GetSelectGang)(JNIEnv *env, jobject o) { return mj.selGang; }
FN(jint, GetSelectEat)(JNIEnv *env, jobject o) { return mj.selEat; }
FN(jint, GetState)(JNIEnv *env, jobject o) { return mj.state; }
FN(jint, TestOneOne)(JNIEnv *env, jobject o) { return mj.phase; }
FN(void, SetSelectGang)(JNIEnv *env, jobject o, jint v) { mj.selGang = v; }
FN(void, SetSelectEat)(JNIEnv *env, jobject o, jint v) { mj.selEat = v; }
FN(void, SetState)(JNIEnv *env, jobject o, jint v) { mj.state = v; }
FN(void, SetnFirst)(JNIEnv *env, jobject o, jint v) { mj.first = v; }
FN(void, SetMousePai)(JNIEnv *env, jobject o, jint v) { mj.mouse = v; }
FN(void, SetSezi)(JNIEnv *env, jobject o, jint v) { mj.sezi = v; }
FN(void, ToInTingSelect)(JNIEnv *env, jobject o) { mj.tingSelect = 1; }
FN(jboolean, GetbRun)(JNIEnv *env, jobject o) { return B(mj.phase != P_NONE && mj.phase != P_OVER); }
FN(jboolean, GetbOver)(JNIEnv *env, jobject o) { return B(mj.phase == P_OVER); }
FN(jboolean, GetbwjState)(JNIEnv *env, jobject o) { return B(mj.phase == P_WINDOW); }
FN(jboolean, GetbSelect)(JNIEnv *env, jobject o) { return B(mj.select); }
FN(jboolean, GetbCanHu)(JNIEnv *env, jobject o) { return B(mj_canhu()); }
FN(jboolean, GetbCanPeng)(JNIEnv *env, jobject o) { return B(mj_canpeng()); }
FN(jboolean, GetbCanChi)(JNIEnv *env, jobject o) { return B(mj_canchi()); }
FN(jboolean, GetIsCanTing)(JNIEnv *env, jobject o) { return B(mj_canting()); }
FN(jboolean, GetHasInTinged)(JNIEnv *env, jobject o) { return B(mj.tinged); }
