package norrania.lark;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class Lark  {

// Action codes used in the action table.
static final byte CharRefV = 1;
static final byte ColdStartV = 2;
static final byte DeclareNotationV = 3;
static final byte DeclareUnparsedV = 4;
static final byte DebugV = 5;
static final byte DoANYV = 6;
static final byte DoEMPTYV = 7;
static final byte DoMixedV = 8;
static final byte EndAttrValV = 9;
static final byte EndAttributeV = 10;
static final byte EndDTDV = 11;
static final byte EndGIV = 12;
static final byte EndSaveV = 13;
static final byte EnterAttrValV = 14;
static final byte EnterEntValV = 15;
static final byte EnterIgnoredMSV = 16;
static final byte EnterIncludedMSV = 17;
static final byte FloatingMSEV = 18;
static final byte GotXMLDV = 19;
static final byte HashRefV = 20;
static final byte HotStartV = 21;
static final byte InKWV = 22;
static final byte KeywordV = 23;
static final byte LeaveMarkedSectV = 24;
static final byte MarkAmpV = 25;
static final byte MarkConnectorV = 26;
static final byte MarkLtV = 27;
static final byte MarkPCV = 28;
static final byte MarkPcAtTopLevelV = 29;
static final byte MarkRepV = 30;
static final byte PopV = 31;
static final byte PopCPV = 32;
static final byte PushV = 33;
static final byte ReportAttDeclV = 34;
static final byte ReportAttlistV = 35;
static final byte ReportDefKWV = 36;
static final byte ReportDoctypeV = 37;
static final byte ReportETagV = 38;
static final byte ReportInternalEntityV = 39;
static final byte ReportPIV = 40;
static final byte ReportReferenceV = 41;
static final byte ReportSTagV = 42;
static final byte ReportEmptyV = 43;
static final byte ReportSystemTextEntityV = 44;
static final byte ReportTextV = 45;
static final byte SaveExtraV = 46;
static final byte SignalPEV = 47;
static final byte StartCMV = 48;
static final byte StartCPV = 49;
static final byte StuffCharV = 50;

// The static tables that are compiled in.

static final String sOCT = new StringBuffer("")
	.append("\u003c\u0101\u3fcb\u0121\u0801\u5fa6\u023c\u0303\u3f0c\u0321")
	.append("\u0803\u5fa6\u043c\u0505\u3f0c\u0521\u0905\u5fa6\u063c\u0508")
	.append("\u2d12\u0844\u0b09\u2d12\u0b27\u0b0b\u220b\ub33c\ub4b4\u3f0c")
	.append("\ub421\ub5b5\u2d12\u0c5f\u0d0d\u3f0f\u0e3f\u110f\u3eb0\u103f")
	.append("\u1111\u3eb0\u113f\u1112\u2d14\u142d\u1515\u2d16\u163e\ub013")
	.append("\u2d17\u172d\u1818\u2d19\u193e\ub01b\u5b1a\u1a5d\u1c1c\u5d1d")
	.append("\u1d3e\ub01d\u5d1d\u205b\u3020\u3e6f\u2153\u2a21\u5022\u215b")
	.append("\u3021\u3e6f\u2422\u2524\u2726\u2822\u2d28\u272e\u2c22\u2d2c")
	.append("\u272e\u2522\u2725\u3b25\u2523\u2525\u5f25\u2525\u2526\u2727")
	.append("\u263b\u2626\u2326\u265f\u2626\u2526\u2d22\u2f2e\u272f\u2f5b")
	.append("\u302f\u3e6f\u6f3c\u0530\u3c36\u3025\u3330\u5d31\u315d\u3231")
	.append("\u3e06\u323e\u3034\u3b30\u353e\u0636\u2137\u363f\u0c37\u2d12")
	.append("\u3745\u7837\u5b44\u3741\u3b37\u4e3b\u784c\u3b78\u4e3b\u4449")
	.append("\u4544\u2533\u454e\u3b45\u473b\u465b\u3047\u5b30\u3a53\u2a3a")
	.append("\u5022\u3d22\u253d\u2726\u3e3e\u303f\u3e30\u3f22\u2d3f\u272e")
	.append("\u423e\u304f\u3e30\u4f25\u3351\u433b\u5145\u5951\u4962\u514e")
	.append("\u6851\u2852\u537c\u5253\u2955\u547c\u5254\u2955\u594e\u5a5a")
	.append("\u545b\u5b49\u5c5c\u545d\u5d59\u5e5d\u495f\u5f45\u6060\u5361")
	.append("\u6244\u6363\u5264\u6445\u6565\u4666\u6653\u6768\u4f3b\u684d")
	.append("\u3b6a\u2852\u7053\u7172\u2373\u7222\uaf72\u27ad\u7352\u3b73")
	.append("\u493b\u7346\u3b74\u3e30\u7722\uaf77\u27ad\uad27\u4fad\u26b6")
	.append("\uad3c\uadaf\u224f\uaf26\ub6af\u3caf\u7b45\u3b7b\u413b\u7b28")
	.append("\u7e7c\u3e30\u7d3e\u307e\u233b\u7e28\u817e\u2533\u7f2a\u807f")
	.append("\u2b80\u7f3f\u807f\u3e30\u803e\u3081\u2881\u822c\u8582\u7c89")
	.append("\u8229\u7f82\u2a84\u822b\u8482\u3f84\u832a\u8483\u2b84\u833f")
	.append("\u8483\u2c85\u837c\u8983\u297f\u842c\u8584\u7c89\u8429\u7f85")
	.append("\u2881\u862c\u8586\u297f\u862a\u8886\u2b88\u863f\u8887\u2a88")
	.append("\u872b\u8887\u3f88\u872c\u8587\u297f\u882c\u8588\u297f\u8928")
	.append("\u818a\u7c89\u8a29\u7f8a\u2a8c\u8a2b\u8c8a\u3f8c\u8b2a\u8c8b")
	.append("\u2b8c\u8b3f\u8c8b\u7c89\u8b29\u7f8c\u7c89\u8c29\u7f8d\u7c8e")
	.append("\u8d29\u938e\u2533\u8f7c\u8e8f\u2991\u907c\u8e90\u2991\u912a")
	.append("\u9292\u3e30\u932a\u9293\u3e30\u9425\u9699\u229a\u9927\u9b99")
	.append("\u532a\u9950\u229a\u229c\u9a26\ub69a\u2533\u9b27\u9c9b\u26b6")
	.append("\u9b25\u339c\u3e30\u9d3e\u309e\u3e30\u9e4e\u3ba1\u3e30\ua23e")
	.append("\u30b0\u3c07\ub05d\ub1b0\u26b6\ub126\ub6b2\u26b6\ub13c\u07b2")
	.append("\u3c07\ub15d\ub2b2\u5db2\ub23e\ub007\u2fa3\u0721\u0a07\u3f0c")
	.append("\u075f\ua60a\u2d13\u0a5b\u0ba3\u5fa4\ua43e\ub0a5\u3eb0\ua63e")
	.append("\ub0a6\u2fa7\ua73e\ub0a8\u5fa9\ua83e\ub0a8\u2fa7\ua93d\uabaa")
	.append("\u3dab\uab27\uacab\u22ae\uac27\ua8ac\u26b6\uac3c\uacae\u22a8")
	.append("\uae26\ub6ae\u3cae\ub623\ub7b6\u6cbb\ub667\ubdb6\u61c3\ub671")
	.append("\ubfb6\u5fba\ub730\ub7b7\u31b7\ub732\ub7b7\u33b7\ub734\ub7b7")
	.append("\u35b7\ub736\ub7b7\u37b7\ub738\ub7b7\u39b7\ub778\ub8b7\u3bb0")
	.append("\ub83b\ub0ba\u3bb0\ubb74\ubcbd\u74be\uc36d\uc7c3\u70c4\uc770")
	.append("\uc8c4\u6fc5\uc573\uc6bf\u75c0\uc06f\uc1c1\u74c2\ubc3b\ub0be")
	.append("\u3bb0\uc83b\ub0c6\u3bb0\uc23b\ub0bb\u3bb0\ubd3b\ub0bf\u3bb0")
	.append("\uc33b\ub0c9\u3eb0\uca3e\u30cb\u78cc\ucb5f\u0dcc\u6dcd\ucd6c")
	.append("\ucece\u2d0d\uce3f\u0fcf\u760b\ud03d\ud1d1\u270b\ud122\u0bd2")
	.append("\u3fe1\ud365\u0bd3\u730b\ud33f\ue1d4\u3dd6\ud53d\ud6d6\u27d7")
	.append("\ud622\ud8d7\u27da\ud822\udada\u3fe1\udb73\u0bdb\u3fe1\ud93d")
	.append("\udddc\u3ddd\udd27\udedd\u22df\ude79\u0bde\u6ee2\udf79\u0bdf")
	.append("\u6ee2\ue26f\ue0e0\u3fe1\ue027\ue0e0\u22e0\ue13e\u024d\u2533")
	.append("\u5125\u3372\u2533\u7925\u337b\u2533\u8125\u3385\u2533\u8925")
	.append("\u331f\u5f20\u335f\u3438\u5f39\u4d5f\u4e4f\u5f50\u795f\u7a7e")
	.append("\u5f82\u815f\u8285\u5f86\u895f\u8a8e\u5f8f\u945f\u98a0\u5fa1").toString();

static final String sOCSI = new StringBuffer("")
	.append("\u0102\u0003\u0102\u0003\u0104\u0003\u0502\u0604\u0707\u0108")
	.append("\u0008\u0309\u030a\12\0\0\u0b00\0\u0c0c\u0d00")
	.append("\u0c0e\u0f0f\u1011\u1212\u1313\u0c0c\u0c0c\u1400\0\u0014")
	.append("\0\0\u1414\u1212\u0501\u1500\u000b\u1617\u0b00\u1818")
	.append("\0\u191a\u1b1c\u001d\u1e1f\u2021\u2223\u2424\u2525\u2626")
	.append("\u2527\u2829\u0303\u0303\0\0\0\0\0\0")
	.append("\0\0\u002a\u2b00\0\u2c2c\u2d2e\u2f30\u2c2c\u3132")
	.append("\u0131\u3301\u3435\u0036\u3738\u393a\u3b3b\u3b00\u003c\u3d3d")
	.append("\u3e3f\u3f3f\u3b3b\u3b40\u4041\u4040\u4142\u3d3e\u3f3f\u3f3b")
	.append("\u3b3b\u4041\u4041\u433d\u3e3f\u3f3f\u3b3b\u3b40\u4140\u4100")
	.append("\u0044\u4545\0\u0046\u0046\u0047\u4748\u494a\u4b4c\u4a4d")
	.append("\u4e00\u4f4f\u5051\u5253\u0054\u5454\u5353\0\u5500\u0056")
	.append("\u0300\u5703\u5859\u5a45\u5b03\u5c00\u5d00\u2c2c\u5e5f\u015e")
	.append("\u6001\0\0\0\0\0\0\0\0\u0061")
	.append("\u6117\0\0\0\0\0\u6263\u6465\u6617\u1717")
	.append("\u1700\u6703\u0300\0\u0968\u0069\u6a00\u6b6c\u0009\u000c")
	.append("\u0c09\u0900\u6d00\u0900\u0c0c\u6e00\u6f00\u0009\0\u7071")
	.append("\u7273\u7475\u7677\u7803\u0003\u0303\u0379\u0303\u0303\u0303").toString();

static final String sST = new StringBuffer("")
	.append("\u0002\u0202\u0404\u0604\ub3b3\u0d0e\u0e0e\u1f1f\u2021\u2121")
	.append("\u2324\u2424\u2728\u2828\u2b2c\u2c2c\u2f2f\u6f04\u3030\u3135")
	.append("\u3535\u4444\u4646\u4747\u3838\u393a\u3a3a\u3c3d\u3d3d\u3e3f")
	.append("\u3f3f\u4242\u4c4d\u4d4d\u4e4f\u4f4f\u5051\u5151\u5252\u5354")
	.append("\u5454\u5572\u5872\u5e72\u6172\u6372\u6672\u6772\u696a\u6a6a")
	.append("\u7072\u7172\u7272\u744f\u7677\u7777\u7979\u7a7b\u7b7b\u7c7c")
	.append("\u7d7d\u7e7e\u7f80\u8080\u8181\u8284\u8384\u8484\u8585\u8688")
	.append("\u8788\u8888\u8989\u8a8c\u8b8c\u8c8c\u8d8d\u8e8e\u8f90\u9090")
	.append("\u9292\u9392\u9494\u9694\u9899\u9999\u9c9c\u9d9e\u9e9e\u9fa0")
	.append("\ua0a0\ua1a2\ua2a2\ua4a5\ua5a5\ua6a8\ua8a8\ua9aa\uaaaa\uabab")
	.append("\ucc0e\ucd0e\ucecf\ucfcf\ud0d0\ud1d1\ud2d3\ud3d3\ud4d5\ud5d5")
	.append("\ud6d6\udadb\udbdb\ud9dc\udcdc\udddd\ue0db\ue0db\ue0db\ue0db")
	.append("\ue0db\ue0db\ue0db\ue0db\ue0db\ue0db").toString();

static final String sSI = new StringBuffer("")
	.append("\0\u007a\u0009\0\u4500\0\0\0\u007a\0")
	.append("\0\0\u0009\0\0\0\0\u4500\u5d00\0")
	.append("\u0009\u0909\u0909\u0909\0\u0909\u007b\u7c00\u0045\0")
	.append("\0\0\u0045\0\u0045\0\u0045\0\0\u4500")
	.append("\0\u007d\u0900\0\0\u0009\u0045\u0045\u005d\0")
	.append("\u0909\u0900\0\0\u0900\0\u0009\0\u0909\u0909")
	.append("\u0909\u0909\u0909").toString();

static final String sNST = new StringBuffer("")
	.append("\u01a6\u03a6\u05a6\u0c0d\u1f20\u3334\u3839\u4d4e\u4f50\u797a")
	.append("\u7e82\u8182\u8586\u898a\u8e8f\u9498\ua0a1\u07a6\ua3a4\ua8a9")
	.append("\ub6ba\ucb0d\ucb0d\ucb0d").toString();

static final String sNSI = new StringBuffer("")
	.append("\u0303\u0303\u0300\u0303\u0303\u7903\u0303\u0303\u0303\u0303")
	.append("\u0003\u0303").toString();

static final String sNCT = new StringBuffer("")
	.append("\u0b0b\u0d0d\u2020\u2222\u2a2a\u3434\u3b3b\u3939\u4e4e\u5050")
	.append("\u5253\u5353\u7a7a\u8282\u8686\u8a8a\u8f8f\u9898\ua1a1\ua4a4")
	.append("\ua6a6\ua9a9\ubaba\ubbba\ubcba\ubdba\ubeba\ubfba\uc0ba\uc1ba")
	.append("\uc2ba\uc3ba\uc4ba\uc5ba\uc6ba\uc7ba\uc8ba\uc8ba\uc8ba\uc8ba")
	.append("\uc8ba").toString();

static final String sNCI = new StringBuffer("")
	.append("\u0700\u0007\u0700\u0700\0\0\0\0\0\0")
	.append("\0\0\0\0\0\0\0\0\0\0")
	.append("\0").toString();

static final String sHT = "\ub8b8";

static final String sHI = "\0";

static final String sPub = "\u2525\u2626";

static final String sPubI = "\0";

static final String sEN = "\ud7d7\ud8d8";

static final String sENI = "\0";

static final String sDT = new StringBuffer("")
	.append("\u0e10\u1010\u1110\u1414\u1514\u1717\u1817\u1a1a\u1c1a\u1d1a")
	.append("\u2d2d\u2e2e\u6f06\uadad\uafaf\u9a9a\u9b9b\ub0b0\ub1b0\ub2b0")
	.append("\uacac\uaeae\uc9c9\ucaca\ucaca\ucaca\ucaca\ucaca\ucaca").toString();

static final String sDS = new StringBuffer("")
	.append("\u0300\0\0\0\u7e7f\0\u8000\0\0\0")
	.append("\0\0\0\0\0").toString();

static final byte[][] sSL = {
	{},
	{MarkLtV},
	{PushV, 2-127},
	{HotStartV},
	{PushV, 4-127},
	{EndDTDV, MarkLtV},
	{KeywordV, 0, 31-127, 1},
	{InKWV},
	{PushV, 179-127},
	{EndSaveV},
	{PopV, ReportPIV},
	{PopV},
	{ColdStartV},
	{ReportTextV},
	{SaveExtraV, 1, ']', ReportTextV},
	{EndGIV, ReportDoctypeV},
	{PushV, 47-127, KeywordV, 3, 43-127, 1},
	{PushV, 47-127, KeywordV, 2, 35-127, 1},
	{ReportDoctypeV},
	{ColdStartV, PushV, 39-127},
	{EndSaveV, PopV},
	{MarkPcAtTopLevelV, PushV, 48-127, ColdStartV},
	{LeaveMarkedSectV},
	{PopV, ReportReferenceV},
	{PushV, 48-127},
	{KeywordV, 5, 76-127, 1},
	{KeywordV, 4, 56-127, 1},
	{KeywordV, 17, 121-127, 2},
	{KeywordV, 16, 148-127, 2},
	{MarkPCV, PushV, 68-127, ColdStartV},
	{KeywordV, 8, 70-127, 2},
	{KeywordV, 9, 71-127, 2},
	{EnterIncludedMSV},
	{EnterIgnoredMSV},
	{PushV, 66-127, KeywordV, 6, 43-127, 1},
	{KeywordV, 7, 60-127, 1},
	{ColdStartV, PushV, 62-127},
	{DeclareNotationV},
	{ColdStartV, PushV, 66-127},
	{ReportAttlistV},
	{MarkPCV, PushV, 79-127, ColdStartV},
	{HotStartV, KeywordV, 10, 88-127, 1},
	{KeywordV, 11, 105-127, 2},
	{KeywordV, 12, 112-127, 2},
	{EnterAttrValV, ColdStartV},
	{HotStartV, KeywordV, 13, 116-127, 1},
	{HotStartV, KeywordV, 14, 116-127, 1},
	{HotStartV, KeywordV, 15, 118-127, 1},
	{ReportDefKWV, ReportAttDeclV, ReportAttlistV},
	{EndAttrValV, ReportAttDeclV},
	{ReportTextV, MarkAmpV, PushV, 173-127, ColdStartV},
	{ReportTextV, MarkAmpV, PushV, 175-127, ColdStartV},
	{KeywordV, 18, 124-127, 1},
	{KeywordV, 19, 125-127, 1},
	{DoEMPTYV},
	{DoANYV},
	{KeywordV, 20, 141-127, 0},
	{StartCMV, StartCPV, PushV, 131-127},
	{MarkPCV, PushV, 126-127, ColdStartV},
	{MarkRepV},
	{StartCPV, PushV, 131-127},
	{EndGIV, MarkConnectorV},
	{EndGIV, PopCPV},
	{EndGIV, MarkRepV},
	{MarkConnectorV},
	{PopCPV},
	{StartCPV, PushV, 135-127},
	{StartCPV, PushV, 139-127},
	{MarkPCV, PushV, 142-127, ColdStartV},
	{EndGIV},
	{DoMixedV},
	{EnterEntValV, ColdStartV},
	{EndSaveV, PushV, 157-127, KeywordV, 6, 43-127, 1},
	{PushV, 157-127, KeywordV, 7, 35-127, 1},
	{EndSaveV, ReportInternalEntityV},
	{MarkAmpV, PushV, 154-127, ColdStartV},
	{MarkPCV, PushV, 154-127, ColdStartV},
	{MarkAmpV, PushV, 155-127, ColdStartV},
	{MarkPCV, PushV, 155-127, ColdStartV},
	{ReportSystemTextEntityV},
	{KeywordV, 21, 159-127, 1},
	{EndSaveV, DeclareUnparsedV},
	{DeclareUnparsedV},
	{ReportTextV, MarkLtV},
	{ReportTextV, MarkAmpV, PushV, 176-127, ColdStartV},
	{FloatingMSEV},
	{PushV, 176-127},
	{KeywordV, 1, 27-127, 0},
	{EndGIV, ReportETagV},
	{ReportETagV},
	{EndGIV, ReportSTagV},
	{ReportEmptyV},
	{ReportSTagV},
	{EndAttributeV},
	{EndAttrValV},
	{ReportTextV, MarkAmpV, PushV, 172-127, ColdStartV},
	{ReportTextV, MarkAmpV, PushV, 174-127, ColdStartV},
	{HashRefV, ColdStartV, PopV},
	{CharRefV, '<', PopV},
	{CharRefV, '>', PopV},
	{CharRefV, '&', PopV},
	{CharRefV, '\'', PopV},
	{CharRefV, '"', PopV},
	{PopV, PopV, PopV, PushV, 48-127, PopV, PushV, 111-127},
	{KeywordV, 22, 208-127, 1},
	{KeywordV, 23, 210-127, 1},
	{KeywordV, 24, 210-127, 1},
	{HotStartV, KeywordV, 25, 212-127, 1},
	{HotStartV, KeywordV, 26, 217-127, 1},
	{HotStartV, KeywordV, 27, 217-127, 1},
	{KeywordV, 28, 224-127, 2},
	{KeywordV, 30, 224-127, 2},
	{GotXMLDV, PopV},
	{MarkPCV, PushV, 77-127, ColdStartV},
	{MarkPCV, PushV, 81-127, ColdStartV},
	{MarkPCV, PushV, 114-127, ColdStartV},
	{MarkPCV, PushV, 121-127, ColdStartV},
	{MarkPCV, PushV, 123-127, ColdStartV},
	{MarkPCV, PushV, 129-127, ColdStartV},
	{MarkPCV, PushV, 133-127, ColdStartV},
	{MarkPCV, PushV, 137-127, ColdStartV},
	{StartCMV, HotStartV},
	{EndDTDV},
	{ReportDefKWV, ReportAttDeclV},
	{ReportDefKWV},
	{SignalPEV},
	{SaveExtraV, 1, ']'},
	{SaveExtraV, 2, ']', ']'},
	{StuffCharV}
	};

static final String[] sErrorMessages = {"in prolog", "", "", "", "after DTD", "after <", "", "", "after <!", "", "",
	"", "in processing instruction", "", "", "", "", "", "after <!-", "", "in comment", "in comment", "", "",
	"", "", "in <![CDATA[", "after <![CDATA", "", "", "", "after <!DOCTYPE", "reading element type",
	"after DOCTYPE Name", "in PUBLIC keyword", "after PUBLIC", "after PUBLIC keyword", "in PUBLIC identifier",
	"", "after PUBLIC identifier", "", "after SYSTEM identifier", "in SYSTEM keyword", "after SYSTEM",
	"after SYSTEM keyword", "", "", "after DTD SYSTEM identifier", "in internal subset", "] in internal subset",
	"]] in internal subset", "in PE reference", "", "after internal subset", "after < in internal subset",
	"after <! in internal subset", "after <!NOTATION", "", "", "", "after PUBLIC in <!NOTATION", "",
	"after PUBLIC identifier", "", "after SYSTEM in <!NOTATION", "", "after External ID in <!NOTATION", "",
	"after <![ in internal subset", "after <[I in internal subset", "after <![INCLUDE", "after <![IGNORE",
	"after <!- in internal subset", "in comment", "", "after '--' in comment in internal subset",
	"after <!ATTLIST", "after <!ATTLIST", "in element type in <!ATTLIST", "in <!ATTLIST",
	"in attribute name in <!ATTLIST", "after attribute name in <!ATTLIST", "in tokenized attribute value", "",
	"", "", "", "", "after CDATA in <!ATTLIST", "in ENTIT(Y,IES) keyword in <!ATTLIST", "", "", "", "", "", "",
	"", "", "in ID(REF(S)) keyword in <!ATTLIST", "", "", "", "", "", "after N in <!ATTLIST type keyword",
	"after NOTATION in <!ATTLIST", "after NOTATION in <!ATTLIST", "in NOTATION list in <!ATTLIST", "", "", "",
	"", "after NMTOKEN in <!ATTLIST", "", "after <!ATTLIST type", "after # in <!ATTLIST default",
	"after #REQUIRED", "after #IMPLIED", "after #FIXED", "", "after <!E in internal subset", "after <!ELEMENT",
	"", "after element type in declaration", "after EMPTY", "after ANY", "after <!ELEMENT (",
	"after element-content declaration", "", "start of content particle", "",
	"after first (...) of content particle", "", "after , in content particle", "",
	"after ) in content article", "after member of sequence", "after | in content particle", "",
	"after ) in content article", "after member of choice", "after #PCDATA", "after (#PCDATA|",
	"in element type in mixed declaration", "after element type in mixed declaration",
	"after mixed declaration", "", "after (#PCDATA)", "after <!ENTITY", "", "after <!ENTITY %",
	"after '<!ENTITY % '", "in <!ENTITY name", "after <!ENTITY name", "internal entity declaration", "",
	"after <!ENTITY value", "after entity SYSTEM ID", "", "after NDATA", "after NDATA keyword", "",
	"after NDATA entity declaration", "after </", "in element type in end-tag", "after element type in end-tag",
	"in element type in start-tag", "after '/' in start-tag", "in start-tag", "in attribute name in start-tag",
	"after attribute name in start-tag", "after AttrName= in start-tag", "", "", "", "", "in character data",
	"", "", "after end of document", "after '&lt;' after document", "after '&lt;!' after document",
	"after '&amp;'", "in numeric character ref", "in hex character ref", "", "in entity name", "",
	"", "", "", "", "", "",
	"after &amp;quot", "after &amp;a", "", "", "after &amp;apos", "after &amp;am",
	"", "", "", "after <?", "after <?x", "after <?xm", "after <?xml", "in XML declaration", "",
	"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

static final String[] sKW = {"DOCTYPE", "CDATA", "PUBLIC", "SYSTEM", "NOTATION", "ATTLIST", "SYSTEM", "PUBLIC",
	"INCLUDE", "IGNORE", "CDATA", "NOTATION", "NMTOKEN", "REQUIRED", "IMPLIED", "FIXED", "ENTITY", "ELEMENT",
	"EMPTY", "ANY", "PCDATA", "NDATA", "version", "'1.0'", "\"1.0\"", "encoding", "standalone", "standalone",
	"'yes'", "", "\"yes\"", "", ""};

// Fallback state (minus 127) for each state after a syntax error.
static final byte[] sFB = {-124, -125, -124, -125, -123, -122, -123, 74, 74, -123, 74, -127, 74, 74, 74, 74, 74, 74,
	74, 74, -107, -107, -107, -107, -107, -107, -99, -99, 74, 74, 74, -96, -96, -94, -91, -91, 75, 75, 75, 75,
	-96, -96, -83, -83, 75, 74, 74, -96, -79, -79, -79, -79, -79, 49, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75,
	75, 75, 75, 75, 75, 75, 75, 75, 75, 75, -54, -54, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75,
	75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75,
	75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 74, 75, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 75, 75, 75,
	75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 74, 74, 74, 74, 74, 74, 74, 74,
	74, 74, 75, 74, 75, 49, 49, 49, 52, 74, 74, 58, 58, 58, 49, 58, 58, 58, 58, 58, 58, 58, 58, 58, 58, 58, 58,
	58, 58, 58, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49,
	49, 49};

  /**  First, some Parser Constants. **/

	static final String sLarkMajorVersion = "1";
	static final String sLarkMinorVersion = "0 final beta";
	static final String sCopyright = "Copyright (c) 1997-98 Sample Writer.\n All rights reserved; the right to use these class files for any purpose\n is hereby granted to everyone.";
	static final int sScratchAttCount = 20;

	// State transitions: low byte is the new state, high byte the action.
	static short sD[][] = new short[227][128];
	static final String sNullString = new String("");
	static char[] sOS = new char[128];
	static final int sTextBufSize = 512;
	static final char[] sS = { 0x20, 0x09, 0x0D, 0x0A };
	static short sStateMask = 255;
	static short sSpecialMask = -256;
	static byte sSpecialShift = 8;
	static byte sMaxDigitsInHexCRef = 4;
	
	// Some error messages.
	static final String sBadNest = "Encountered ";
	static final String sBadParenInCM = "Too many )'s in content-model.";
	static final String sBadRefEnd = "Entity ended in middle of markup.";
	static final String sBustedKW = "Error trying to match keyword ";
	static final String sCantGetURL = "Can't fetch external entity: ";
	static final String sCaseBotch = "Start/End tags differ only in case: ";
	static final String sDupeAttributeName = "Duplicate attribute name: ";
	static final String sEntityNesting = "Element does not end in the same entity that it started in.";
	static final String sExpected = " expected ";
	static final String sExtRefInAttr = "External entity reference in attribute value: &";
	static final String sFloatingMSE = "Stray ]]>.";
	static final String sGenEnd = "\n ...assumed ";
	static final String sHexCRefTooLong = "Too many digits in &#X... reference.";
	static final String sIllegalCharacter = "Non-Unicode character";
	static final String sLTInAttrVal = "Less-than in attribute value.";
	static final String sMaybeExternal = " - maybe declared externally?";
	static final String sMSinSubset = "INCLUDE/IGNORE section in internal DTD subset.";
	static final String sNonNameChar = "Invalid character in name";
	static final String sNoRoot = "No root element.";
	static final String sNoSuchEntity = "Undeclared entity '";
	static final String sNoTopLevelPE = "PE in internal subset not at top level.";
	static final String sNotOpened = " with no start-tag.";
	static final String sPEwithNDATA = " NDATA keyword in parameter entity declaration.";
	static final String sPITargetXML = "PI target cannot match 'xml'.";
	static final String sPrematureEOF = "End of document entitity before end of root element.";
	static final String sRecursiveRef = "Recursive entity reference.";
	static final String sRottenURL = "Can't parse external URL: [";
	static final String sTagsPastRoot = "Encountered start-tag after end of root element.";

	// Per state: which name-character classes apply to non-ASCII input.
	static final byte[] sCharClasses = new byte[227];
	static final byte sNameCMask = 1;
	static final byte sNameStartMask = 2;

	static boolean[] sIsChar;

    // 0 = prolog
	static final int sDTDState = 48;
	static final int sAfterDocState = 179;
	static final int sDoneElementContentState = 127;
	static final int sInDocState = 176;
	static final int sDQAValState = 174;
	static final int sSQAValState = 172;

static {
/**********************************************************************
   Initialize the states and transitions array from the string
   above.
**********************************************************************/
	int i = 0;
	int state, character, newState, action;
	do {
		state = byteFromString(sOCT,i*3+0);
		character = byteFromString(sOCT,i*3+1);
		newState = byteFromString(sOCT,i*3+2);
		sD[state][character] = (short)newState;
		action = byteFromString(sOCSI,i);
		if (action != 0) {
			sD[state][character] |= action<<sSpecialShift;
		}
		i += 1;
	} while (i < 360);

/**********************************************************************
   Default transitions, then the hex digits.
**********************************************************************/
	doGT(sST,sSI,126,sS,4,(byte)0);

	i = 0;
	do {
		sOS[i] = (char)('0'+i);
	} while (++i < 10);
	i = 0;
	do {
		sOS[10+i] = (char)('a'+i);
		sOS[16+i] = (char)('A'+i);
	} while (++i < 6);
    doGT(sHT,sHI,1,sOS,22,(byte)0);

/**********************************************************************
   Initialize the character-class array.  This picks out the states
   where alphanumerics are legal.
**********************************************************************/
	i = 0;
	do {
		sCharClasses[i] = 0;
	} while (++i < 227);
	i = 0;
	do {
		sOS[i] = (char)('a'+i); 
		sOS[26+i] = (char)('A'+i);
	} while (++i < 26);
	doGT(sNST,sNSI,24,sOS,52,sNameStartMask);

	i = 0;
	do {
		sOS[i+52] = (char)('0' + i);
	} while (++i < 10);
	sOS[62] = '-';
	sOS[63] = '.';
	sOS[64] = '_';
	sOS[65] = ':';
    doGT(sNCT,sNCI,41,sOS,66,sNameCMask);
    doGT(sEN,sENI,2,sOS,65,(byte)0);
	sOS[62] = '-';
	sOS[63] = '\'';
	sOS[64] = '(';
	sOS[65] = ')';
	sOS[66] = '+';
	sOS[67] = ',';
	sOS[68] = '.';
	sOS[69] = '/';
	sOS[70] = ':';
	sOS[71] = '=';
	sOS[72] = '?';
	sOS[73] = ' ';
    doGT(sPub,sPubI,2,sOS,74,(byte)0);

/**********************************************************************
   Another scratch variable to keep track of whether a character is
   in Unicode or not.  This is a fake-up, ASCII only.
**********************************************************************/
	sIsChar = new boolean[128];

	i = 0;
	do {
		sIsChar[i] = false;
	} while (++i < 128);
    sIsChar[0x0d] = sIsChar[0x0a] = sIsChar[0x09] = true;
	sOS[0] = 0x09;
	sOS[1] = 0x0a;
	sOS[2] = 0x0d;
	i = 0x20;
	do {
		sOS[3+i-0x20] = (char)i;
		sIsChar[i] = true;
	} while (++i < 128);
	doGT(sDT,sDS,29,sOS,3+128-0x20,(byte)0);
}

// doGT -- sets a transition for a set of characters in each listed state,
// where no transition exists yet.
private static void doGT(String table, String special, int limit, char[] lookahead, int laLimit, byte mask) {
	for (int i = 0; i < limit; i++) {
		int oldState = byteFromString(table,i*2);
		sCharClasses[oldState] |= mask;
		for (int j = 0; j < laLimit; j++) {
			char ch = lookahead[j];
			if (sD[oldState][ch] == 0) {
				sD[oldState][ch] = (short)byteFromString(table,i*2+1);
				int action = byteFromString(special,i);
				if (action != 0) {
					sD[oldState][ch] |= action<<sSpecialShift;
				}
			}
		}
	}
}

  /**  Parser Variables.  **/

	// State to return to when the external DTD subset ends.
	int mStateBeforeDTD;

    Namer mANames = new Namer(false);  // The Namer for attribute names.
	Namer mElNames = new Namer(true);  // The Namer for element types.
	Namer mEntNames = new Namer(false);
	String mDocumentName = "(Document Entity)"; // Name of document entity.
	boolean mBuildTree, mBuilding, mSawRoot, mProcessExternalEntities;
	boolean mPEDecl, mInEntityVal, mWFError, mRefIsToPE;
	boolean mInExternalDecls, mBypassedExternalDecls;
	int mMarkedSectionDepth = 0;
	int mIgnoredSection = -1;
	int mKeyword;
	int mKeywordPos;
	char[] mCharBuf = new char[sTextBufSize];
	int mSavedCharCount, mThreshold = mCharBuf.length-1;
	byte[] mDocEntityBuffer;
	Stack mStack = new Stack();
	Hashtable mEmpty, mInternalEntities = new Hashtable(100,10.0F);
	Hashtable mExternalTextEntities = new Hashtable(100,10.0F);
	Hashtable mInternalPEs = new Hashtable(100,10.0F);
	Hashtable mExternalPEs = new Hashtable(100,10.0F);
    Entity mCurrentEntity;
	int mInputCharCount, mInputLineCount = 1, mLineOffset;
	int mPushedState[] = new int[20], mStateStackInd;
	Vector mSaved = new Vector(20);
	int mSavedStringCount;
	boolean mSaving, mSaveText;
	Text mCurrentAttrVal;
	Attribute[][] mScratchAttrs = new Attribute[sScratchAttCount][];

	int mState;
	Element mCurrentElement;

	// Offsets of the last '<', the last '&' and the start of the current text.
	int mLastLtOffset, mLastAmpOffset, mLastTextOffset;

    // Records an element's attribute defaults in the namer.
	private void rememberDefaults(Vector savedStrings, int limit) {
		int defaultCount = 0;
		String elName =  (String)mSaved.elementAt(0);
		Attribute defaults[] = mElNames.getDefaults(elName);
		boolean[] newDefault = new boolean[(limit-1)/3];
		for (int i = 1; i < limit; i += 3) {
			int dupeIndex = (i-1)/3;
			newDefault[dupeIndex] = false;		
			if (mSaved.elementAt(i+2) != null) {
				defaultCount += 1;
				newDefault[dupeIndex] = true;		
				if (defaults != null) {
					for (int j = 0; j < defaults.length; j++) {
						if (mSaved.elementAt(i) == defaults[j].name()) {
							defaultCount -= 1;
							newDefault[dupeIndex] = false;
						}
					}
				}
			}
		}
		if (defaults != null) {
			defaultCount += defaults.length;
		}
		Attribute[] newAtts = new Attribute[defaultCount];
		int count = 0;
		for (int i = 1; i < limit; i += 3) {
			if (newDefault[(i-1)/3]) {
				newAtts[count++] = new Attribute((String)mSaved.elementAt(i),
						(Text)mSaved.elementAt(i+2));
			}
		}
		if (defaults != null) {
			for (int i = 0; i < defaults.length; i++) {
				newAtts[count++] = defaults[i];
			}
		}
		mElNames.updateDefaults(elName,newAtts);
	}
	private void clearSaved() {
		mSaved.removeAllElements();
		mSavedStringCount = 0;
	}

	public String toString() {
		return new StringBuffer("Lark V").append(sLarkMajorVersion)
			.append(".").append(sLarkMinorVersion).append(" ")
			.append(sCopyright).toString();
	}

	// Simple property-setters and error routine
	public void buildTree(boolean flag) {
		mBuildTree = flag;
	}
	public void processExternalEntities(boolean flag) {
		mProcessExternalEntities = flag;
	}
	private boolean complain(Handler handler, String message, int ch) {
		mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
		signalWFError();
		return handler.doSyntaxError(mCurrentEntity,message,ch);
	}
	private void signalWFError() {
		mWFError = true;
	}

	// Initialization.
	private void constructor(String[] emptyElements, String[] entityNames, String[] entityValues)
		throws Exception {
		for (int i = 1; i < sScratchAttCount; i++) {
			mScratchAttrs[i] = new Attribute[i];
			for (int j = 0; j < i; j++) {
				mScratchAttrs[i][j] = new Attribute((String)null,(String)null);
			}
		}
		if (emptyElements != null && mEmpty == null) {
			mEmpty = new Hashtable(emptyElements.length*10,10.0F);
			for (int i = 0; i < emptyElements.length; i++) {
				mEmpty.put(emptyElements[i],sNullString);
			}
		}
		if (entityNames != null) {
			if (entityValues == null || entityNames.length != entityValues.length) {
				throw new Exception("Entity Name and Value args don't match");
			}
			for (int i = 0; i < entityNames.length; i++) {
				char[] buffer = entityValues[i].toCharArray();
				mInternalEntities.put(entityNames[i],buffer);
			}
		}
	}

	// Returns the Text node that character data currently goes into, or null.
    private Text currentText() {
		if (mCurrentAttrVal != null) {
			return mCurrentAttrVal;
		} else {
			if (!mBuildTree) {
				return null;
			} else {
				Vector content = mCurrentElement.children();
				Object endObject = null;
				if (!content.isEmpty()) {
					endObject = content.lastElement();
				}
				Text retval;
				if (endObject == null || !(endObject instanceof Text)) {
					retval = new Text();
					content.addElement(retval);
				} else {
					retval = (Text)endObject;
				}
				return retval;
			}
		}
    }

    private Element reader(Handler handler, XmlInputStream is) throws IOException, InterruptedException, Exception {

	int baseForCPDepth = 0;
	int stuffit = 0;
	boolean more = true, stop = false;
	StringBuffer tempBuffer = null;
	int[] locator = new int[2];

	if (mCurrentElement == null) {
		mCurrentElement = handler.element();
	}

	/** Main loop **/
		while (more) {
			int currentChar;
			if (stuffit == 0) {
				currentChar = is.getXmlChar();
			} else {
				currentChar = stuffit;
				stuffit = 0;
			}
// End of a nested entity: go back to the one that referenced it.
		while (currentChar == -1 && mCurrentEntity.parent() != null) {
	            Text v = currentText();
			if (v != null) {
				Segment s;
				if (mSaveText || mCurrentAttrVal != null) {
					s = new Segment(mCurrentEntity,mLastTextOffset,mSavedCharCount,
							mSavedCharCount,mCharBuf);
				} else {
					s = new Segment(mCurrentEntity,mLastTextOffset,mInputCharCount-mLastTextOffset);
				}
				v.addSegment(s);
			}
			if (mInEntityVal) {
				// don't report it
			} else {
				mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				if (mState == sInDocState && !mWFError) {
				    stop = stop || handler.doText(mCurrentEntity,mCurrentElement,mCharBuf,mSavedCharCount);
				}
			}
			if (!mCurrentEntity.isPE()) {
				mSavedCharCount = 0;
			}
			Entity oldEntity = mCurrentEntity;
			mCurrentEntity = mCurrentEntity.parent();
			is.close();
			is = mCurrentEntity.input();
			mInputCharCount = mLastTextOffset = mCurrentEntity.offset();
			mInputLineCount = mCurrentEntity.lineCount();
			mLineOffset = mCurrentEntity.lineOffset();
			mStack.pop();
			// A parameter entity ending outside an entity value is
			// followed by a space.
			if (oldEntity.isPE() && !mInEntityVal) {
				currentChar = 0x20;
			} else {
				currentChar = is.getXmlChar();
			}
			if (mState == sDTDState && mStateStackInd == 1 && mPushedState[0] == mStateBeforeDTD &&
					mCurrentEntity.parent() == null) {
				mStateStackInd = 0;
				mState = mStateBeforeDTD;
			} else {
				// An entity ending in the middle of markup is an error,
				// except in attribute values and content.
				if (!oldEntity.isPE() && mSawRoot &&
					mState != sSQAValState && mState != sDQAValState && mState != sInDocState) {
				    if (complain(handler,sBadRefEnd,0x20)) {
					return null;
				    }
				}
			}
		   }
		   if (currentChar != -1) {
			  int ch = currentChar;
			  if (currentChar > 0x7F) { // Not 7 bit ASCII!!!
				  byte cclass = sCharClasses[mState];
				  if (cclass == 0) {
					// Class 1 for non-Unicode, 126 for any other character.
					if ((currentChar > 0xD7FF && currentChar < 0xE000) ||
						 currentChar == 0xFFFE || currentChar == 0xFFFF) {
						ch = 1;
					} else {
						ch = 126;
					}
				  } else if ((cclass & sNameCMask) != 0 &&
						CharClasses.isNameC((char)currentChar)) {
					ch = 0x31;
			      } else if ((cclass & sNameStartMask) != 0 &&
							CharClasses.isNameStart((char)currentChar)) {
						ch = 0x61;
				  } else {
					  ch = 0;
				  }
			  }
			  short transition = sD[mState][ch];
			  int action = (transition>>sSpecialShift)&255;
			  int nextState = transition&sStateMask;
			  if (nextState == 0) {
				  String errorMessage;
				  if (currentChar > 127 && ch == 1) {
					errorMessage = sIllegalCharacter;
				  } else if (currentChar > 127 && ch == 0) {
					errorMessage = sNonNameChar;
				  } else {
					  int state = mState;
					  while (sErrorMessages[state].equals(sNullString)) {
						state -= 1;
					  }
					  errorMessage = sErrorMessages[state];
				  }
				  if (mStateStackInd > 0) {
					mState = mPushedState[0];
				  }
				  nextState = sFB[mState]+127;
				  mSaving = false;
				  clearSaved();
				  mSavedCharCount = 0;
				  mStateStackInd = 0; 
				  if (complain(handler,errorMessage,currentChar)) {
					  return null;
				  }
			  }
			  mState = nextState;
			  mInputCharCount += 1;
			  if (currentChar == 0x0a) {
				  mInputLineCount += 1;
				  mLineOffset = 0;
			  } else if (currentChar != 0x0d) {
				  mLineOffset += 1;
			  }
			  boolean hotStart = false;

/**********************************************************************/
/*  Action handler.  Call the appropriate routines depending on      **/
/*  what action fields came up in the last transition.               **/
/**********************************************************************/

	if (action != 0) {
		byte[] actionRecord = sSL[action];
		int i = 0;
			while (i < actionRecord.length) {
				byte actionCode;
				switch (actionCode = actionRecord[i++]) {
				default:
					break;
				case CharRefV:
					{
				  if (mInEntityVal) {
					i++;
					break;
				  }
				  mCharBuf[0] = (char)actionRecord[i];
				  Text v = currentText();
				  if (v != null) {
					Segment s;
					if (!mSaveText && mCurrentAttrVal == null) {
						s = new Segment(mCurrentEntity,mLastAmpOffset,mInputCharCount-mLastAmpOffset);
					} else {
						s = new Segment(mCurrentEntity,mLastAmpOffset,mInputCharCount-mLastAmpOffset,
								1,actionRecord,i);
					}
					v.addSegment(s);
				  }
				  if (mCurrentAttrVal == null && !mWFError) {
					stop = handler.doText(mCurrentEntity,mCurrentElement,mCharBuf,1);
				  }
				  i++;
				  mLastTextOffset = mInputCharCount;
				  hotStart = true;
				  mSavedCharCount = 0;
				  mSaving = false;
					}
				break;
				case ColdStartV:
				  hotStart = true;
				  mLastTextOffset = mInputCharCount;
				break;
				case DeclareNotationV:
				  clearSaved();
				break;
				case DeclareUnparsedV:
				  if (mPEDecl) {
				      stop = complain(handler,sPEwithNDATA,0x20);
				  } else if (mIgnoredSection == -1) {
				    mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset-1);
					if (!mWFError) {
				      stop = handler.doSystemBinaryEntity(mCurrentEntity,(String)mSaved.elementAt(0),
						(String)mSaved.elementAt(1),(String)mSaved.elementAt(2));
					}
				  }
				  clearSaved();
				break;
				case DoANYV:
				  clearSaved();
				break;
				case DoEMPTYV:
				  clearSaved();
				break;
				case DoMixedV:
				  clearSaved();
				break;
				case EndAttrValV:
				  if (mSavedCharCount > 0) {
					  Segment segment = new Segment(mCurrentEntity,mLastTextOffset,mSavedCharCount,
									mSavedCharCount,mCharBuf);
					  mCurrentAttrVal.addSegment(segment);
				  }
				  mSaving = false;
				  mSaved.addElement(mCurrentAttrVal);
				  mSavedCharCount = 0;
				  mSavedStringCount += 1;
				  mCurrentAttrVal = null;
				  break;
				case EndAttributeV:
				  mSaving = false;
				  mSaved.addElement(mANames.checkAndAdd(mCharBuf,mSavedCharCount));
				  mSavedCharCount = 0;
				  mSavedStringCount += 1;
				break;
				case EndGIV:
				  mSaving = false;
				  mSaved.addElement(mElNames.checkAndAdd(mCharBuf,mSavedCharCount));
				  mSavedCharCount = 0;
				  mSavedStringCount += 1;
				break;
				case EndSaveV:
				  mSaving = false;
				  mSaved.addElement(new String(mCharBuf,0,mSavedCharCount));
				  mSavedCharCount = 0;
				  mSavedStringCount += 1;
				break;
				case EnterAttrValV:
				  mCurrentAttrVal = new Text();
				  break;
				case EnterEntValV:
				  mInEntityVal = true;
				break;
				case EnterIgnoredMSV:
				  if (!mInExternalDecls) {
					stop = complain(handler,sMSinSubset,0x20);
				  }
				  if (mIgnoredSection == -1) {
				    mIgnoredSection = mMarkedSectionDepth;
				  }
				  mMarkedSectionDepth += 1;
				break;
				case EnterIncludedMSV:
				  if (!mInExternalDecls) {
					stop = complain(handler,sMSinSubset,0x20);
				  }
				  mMarkedSectionDepth += 1;
				break;
				case FloatingMSEV:
				  stop = complain(handler,sFloatingMSE,0x20);
				  break;
				case GotXMLDV:
					{
				  String version = "1.0";
				  String encoding = null;
				  String standalone = null;
				  if (mSavedStringCount > 1) {
					if (((String)mSaved.elementAt(1)).equals("encoding")) {
				  		encoding =  (String)mSaved.elementAt(2);
					} else {
				  		standalone =  (String)mSaved.elementAt(2);
					}
				  }
				  if (mSavedStringCount > 3) {
				    standalone =  (String)mSaved.elementAt(4);
				  }
				  if (standalone != null) { standalone = standalone.substring(0,standalone.length()-1);
				  }
				  clearSaved();
				  stop = handler.doXmlDeclaration(version,encoding,standalone);
					}
				break;
				case HashRefV:
					{
				  int base;
				  if (mInEntityVal) {
					base = mSavedCharCount-(mInputCharCount-mLastAmpOffset);
					base += 2;
				  } else {
					base = 0;
				  }
				  if (mCharBuf[base+1] != 'x') {
					currentChar = 0;
					for (int j = 1; base+j < mSavedCharCount && currentChar <= 0xFFFF; j++) {
						currentChar = currentChar*10+Character.digit(mCharBuf[base+j],10);
					}
				  } else if (mSavedCharCount-(base+2) <= sMaxDigitsInHexCRef) {
					currentChar = 0;
					for (int j = 2; base+j < mSavedCharCount; j++) {
						currentChar = currentChar*16+Character.digit(mCharBuf[base+j],16);
					}
				  } else {
					stop = complain(handler,sHexCRefTooLong,currentChar);
					currentChar = 0;
				  }
				  if ((currentChar < 128 && !sIsChar[currentChar]) || (currentChar > 0xD7FF && currentChar < 0xE000)
						|| currentChar == 0xFFFE || currentChar >= 0xFFFF) {
					stop = complain(handler,sIllegalCharacter,currentChar);
				  }
				  if (mInEntityVal) {
					mSavedCharCount -= mInputCharCount-mLastAmpOffset;
					mSavedCharCount += 1;
					break;
				  }
				  Text v = currentText();
				  mCharBuf[0] = (char)currentChar;
				  if (v != null) {
					Segment s;
					if (!mSaveText && mCurrentAttrVal == null) {
						s = new Segment(mCurrentEntity,mLastAmpOffset,mInputCharCount-mLastAmpOffset);
					} else {
						char[] refChar = new char[1];
						refChar[0] = (char)currentChar;
						s = new Segment(mCurrentEntity,mLastAmpOffset,mInputCharCount-mLastAmpOffset,
								1,refChar,0);
					}
					v.addSegment(s);
				  }
				  if (mCurrentAttrVal == null && !mWFError) {
					stop = handler.doText(mCurrentEntity,mCurrentElement,mCharBuf,1);
				  }
				  mSavedCharCount = 0;
				  if (mSaving) {
					mSaving = false;
					hotStart = true;
				  }
					}
				break;
				case HotStartV:
				  mCharBuf[mSavedCharCount++] = (char)currentChar;
				  hotStart = true;
				break;
				case InKWV:
				  if (currentChar != sKW[mKeyword].charAt(mKeywordPos++)) {
					stop = complain(handler,sBustedKW+sKW[mKeyword],currentChar);
					if (mStateStackInd > 0) {
					  mState = mPushedState[0];
					}
					mState = sFB[mState]+127;
				    clearSaved();
				    mSavedCharCount = 0;
				    mStateStackInd = 0;
				  } else if (mKeywordPos >= sKW[mKeyword].length()) {
				    mState = mPushedState[--mStateStackInd];
				  }
				break;
				case KeywordV:
				  mKeyword = actionRecord[i++];
				  mPushedState[mStateStackInd++] = actionRecord[i++]+127;
				  mKeywordPos = actionRecord[i++];
				break;
				case LeaveMarkedSectV:
				  if (mMarkedSectionDepth == 0) {
				      stop = complain(handler,sFloatingMSE,0x20);
				  } else {
				    mMarkedSectionDepth -= 1;
				    if (mIgnoredSection == mMarkedSectionDepth) {
				      mIgnoredSection = -1;
				    }
				  }
				break;
				case MarkAmpV:
				  mLastAmpOffset = mInputCharCount-1;
				break;
				case MarkLtV:
				  if (mCurrentAttrVal != null) {
					stop = complain(handler,sLTInAttrVal,0x20);
				  } else {
				    mLastLtOffset = mInputCharCount-1;
				  }
				break;
				case MarkPCV:
				  mRefIsToPE = true;
				  mLastAmpOffset = mInputCharCount-1;
				  if (!mInExternalDecls) {
					stop = complain(handler,sNoTopLevelPE,currentChar);
				  }
				break;
				case MarkPcAtTopLevelV:
				  mRefIsToPE = true;
				  mLastAmpOffset = mInputCharCount-1;
				break;
				case PopV:
				  if (mStateStackInd > 0) mState = mPushedState[--mStateStackInd];
				  break;
				case PopCPV:
				  if (mIgnoredSection != -1) {
					clearSaved();
					mState = mPushedState[--mStateStackInd];
					break;
				  }
				  mStateStackInd -= 1;
				  if (mStateStackInd < baseForCPDepth) {
					stop = complain(handler,sBadParenInCM,currentChar);
					break;
				  }
				  clearSaved();
				  mState = mPushedState[mStateStackInd];
				break;
				case PushV:
				  mPushedState[mStateStackInd++] = actionRecord[i++]+127;
				break;
				case ReportAttDeclV:
		  	      if (mIgnoredSection == -1 && ((mSavedStringCount-1) % 3) != 0) {
				    mSaved.addElement(null); mSavedStringCount += 1;
				  }  
				break;
				case ReportAttlistV:
				  if (mIgnoredSection == -1) {
					mCurrentEntity.setOffsets(mLastLtOffset,mInputLineCount,mLineOffset);
					Object contents[] = new Object[mSavedStringCount];
					for (int temp = 0; temp < mSavedStringCount; temp++) {
				    	contents[temp] = mSaved.elementAt(temp);
				  	}
					if (!mWFError) {
						stop = handler.doAttlist(mCurrentEntity,contents);
					}
					rememberDefaults(mSaved,mSavedStringCount);
				  }
				  clearSaved();
				break;
				case ReportDefKWV:
				  mSaving = false;
				  mSavedCharCount = 0;
				break;
				case ReportDoctypeV:
				  mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  if (!mWFError) {
					  String sysID = null;
					  String docType = (String)mSaved.elementAt(0);
					  switch (mSavedStringCount) {
						case 1:
						  stop = handler.doDoctype(mCurrentEntity,docType,null,null);
						break;
						case 2:
						  stop = handler.doDoctype(mCurrentEntity,docType,null,
										sysID = (String)mSaved.elementAt(1));
						break;
						case 3:
						  stop = handler.doDoctype(mCurrentEntity,docType,
										(String)mSaved.elementAt(1),
										sysID = (String)mSaved.elementAt(2));
						break;
						default:
						break;
					  }
					  if (sysID != null) {
						if (mProcessExternalEntities == false) {
							mBypassedExternalDecls = true;
						} else {
							URL url = null;
							tempBuffer = null;
							try {
							  url = new URL(mCurrentEntity.baseURL(),sysID);
							  is = new XmlInputStream(url.openStream());
							} catch (MalformedURLException e) {
							  tempBuffer = new StringBuffer(sRottenURL).append(sysID).append("]");
						  	} catch (IOException f) {
						    	tempBuffer = new StringBuffer(sCantGetURL).append(sysID);
						  }
						  if (tempBuffer != null) {
						    stop = handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),currentChar);
						    signalWFError();
						  } else {
						    mInputCharCount = 0;
						    mInputLineCount = 1;
						    mLineOffset = 0;
						    mCurrentEntity = new Entity(true,is,null,sysID,mCurrentEntity,true,url);
							mStateBeforeDTD = mState;
							mPushedState[0] = mState;
						    mInExternalDecls = true;
							mStateStackInd = 1;
						    mState = sDTDState;
						    mStack.push(mCurrentEntity);
						  }
						}
					  }
				  }
				  clearSaved();
				break;
				case ReportETagV:
					{
				  mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  String thisTag = (String)mSaved.elementAt(0);
				  clearSaved();
				  int elementCount = mStack.search(thisTag);
				  Element parent;
				  if (elementCount == 1) {
					  mStack.pop();
					  mLastTextOffset = mInputCharCount;
			          mCurrentElement.setOffsets(-1,mInputCharCount);
			          mCurrentElement.setType(thisTag);
					  if (!mWFError) {
					    stop = stop || handler.doETag(mCurrentEntity,mCurrentElement);
					  }
					  if (mBuildTree && (parent = mCurrentElement.parent()) != null) {
						  mCurrentElement = parent;
					  }
					  if (mStack.empty()) {
					    mState = sAfterDocState;
					  } else {
						hotStart = true;
					  }
					  break;
				  }
			      if (!mStack.empty() && mStack.peek() instanceof String
						 && thisTag.equalsIgnoreCase((String)mStack.peek())) {
					tempBuffer = new StringBuffer(sCaseBotch).append((String)mStack.pop()).append("/")
							.append(thisTag);
				  } else if (!mStack.empty() && (mStack.peek() instanceof Entity)) {
					while (!mStack.empty() && !(mStack.peek() instanceof String)) {
					    mStack.pop();
					}
					tempBuffer = new StringBuffer(sEntityNesting);
					mStack.search(thisTag);
			      } else if (elementCount > 1) {
					tempBuffer = new StringBuffer(sBadNest).append("</").append(thisTag).append(">")
							.append(sExpected).append("</").append((String)mStack.peek()).append(">");
			  	    for (int temp = 1; temp < elementCount; temp++) {
					    tempBuffer = tempBuffer.append(sGenEnd).append("</").append((String)mStack.pop()).append(">");
						if (mBuildTree) {
						  mCurrentElement.offsets(locator);
                          tempBuffer = tempBuffer.append(" (start offset: "+locator[0]+", ")
								.append("line "+mCurrentElement.startedOnLine());
						}
			            if (mBuildTree && (parent = mCurrentElement.parent()) != null) {
			              mCurrentElement = parent;
			            }
		 	  	    }
					mStack.pop();
					if (mBuildTree && mCurrentElement.parent() != null) {
		            	mCurrentElement = mCurrentElement.parent();
					}
					if (mStack.empty()) {
					    mState = sAfterDocState;
					}
			      } else if (elementCount == -1) {
					tempBuffer = new StringBuffer(sBadNest).append("</").append(thisTag).append(">")
							.append(sNotOpened);
			      }
				  stop = handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),0x20);
				  signalWFError();
					}
			  	  break;
				case ReportInternalEntityV:
					{
				  if (mIgnoredSection != -1) {
					  mInEntityVal = false;
					  clearSaved();
					  break;
				  }
				  int nameindex = mSavedStringCount-2;
				  int replindex = mSavedStringCount-1;
				  char[] buffer = ((String)mSaved.elementAt(replindex)).toCharArray();
				  mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  mInEntityVal = false;
				  if (!mWFError) {
					stop = handler.doInternalEntity(mCurrentEntity,(String)mSaved.elementAt(nameindex),
						buffer);
				  }
				  String entityname = (String)mSaved.elementAt(nameindex);
				  if (mPEDecl) {
  				      if (mInternalPEs.get(entityname) == null) {
                        if (mExternalPEs.get(entityname) == null) {
						   mInternalPEs.put(entityname,buffer);
						}
					}
				  } else {
					if (mInternalEntities.get(entityname) == null) {
                      if (mExternalTextEntities.get(entityname) == null) {
						mInternalEntities.put((String)mSaved.elementAt(nameindex),buffer);
					  }
					}
				  }
				  mPEDecl = false;
				  mSaved.removeElementAt(replindex);
				  mSaved.removeElementAt(nameindex);
				  mSavedStringCount -= 2;
					}
				  break;
				case ReportPIV:
					{
				  String piData = null;
				  String piTarget = (String)mSaved.elementAt(0);
				  // A text declaration may begin an external entity or the external DTD;
				  // in a parameter entity, after the space that its reference adds.
				  int textDeclOffset = (mCurrentEntity.isPE() && mCurrentEntity.name() != null) ? 1 : 0;
				  boolean textDecl = piTarget.equals("xml") && mLastLtOffset == textDeclOffset &&
						mCurrentEntity.isExternal() && mCurrentEntity.parent() != null;
				  if (piTarget.equalsIgnoreCase("xml") && !textDecl) {
				    stop = complain(handler,sPITargetXML,0x20);
				  }
				  if (mSavedCharCount > 0) {
				    piData = new String(mCharBuf,0,mSavedCharCount-1);
				  }
				  mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  if (!mWFError && !textDecl) {
					stop = stop || handler.doPI(mCurrentEntity,piTarget,piData);
				  }
				  mSavedCharCount = 0;
				  clearSaved();
				  mSaving = false;
				  if (mState == sInDocState) {
					  hotStart = true;
					  mLastTextOffset = mInputCharCount;
				  }
					}
				break;
				case ReportReferenceV:
					{
				  boolean notOpened = false;
				  String entityName;
				  if (mInEntityVal) {
					if (!mRefIsToPE) {
						break;
					}
					int refNameLength = mInputCharCount-mLastAmpOffset-2;
					char[] chars = new char[refNameLength];
					for (int temp = 0; temp < refNameLength; temp++) {
					  chars[temp] = mCharBuf[temp+mSavedCharCount-refNameLength];
					}
					entityName = mEntNames.checkAndAdd(chars,refNameLength);
					mSavedCharCount -= (mInputCharCount-mLastAmpOffset);
					mSavedCharCount += 1;
				  } else {
				    entityName = mEntNames.checkAndAdd(mCharBuf,mSavedCharCount);
				  }
				  for (Entity entity = mCurrentEntity; entity != null; entity = entity.parent()) {
				    if (entityName == entity.name()) {
					  stop = stop || handler.doSyntaxError(mCurrentEntity,sRecursiveRef,0x20);
					  signalWFError();
					  notOpened = true;
				    }
				  }
				  if (!notOpened) {
					mCurrentEntity.setOffsets(mLastAmpOffset,mInputLineCount,mLineOffset-
								(mInputCharCount-mLastAmpOffset));
					Hashtable iPart, ePart;
					if (mRefIsToPE) {
						  iPart = mInternalPEs;	
						  ePart = mExternalPEs;	
					} else {
						  iPart = mInternalEntities;	
						  ePart = mExternalTextEntities;	
					}
					char[] buffer;
					String systemID;
					if ((buffer = (char[])iPart.get(entityName)) != null) {
						if (!mWFError) {
						    stop = handler.doEntityReference(mCurrentEntity,entityName);
						}
						mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
						mInputCharCount = 0;
						mInputLineCount = 1;
						mLineOffset = 0;
						is = new XmlInputStream(buffer);
						mCurrentEntity = new Entity(false,is,entityName,"Internal: ("+entityName+")",
								mCurrentEntity,mRefIsToPE,mCurrentEntity.baseURL());
					} else if ((systemID = (String)ePart.get(entityName)) != null) {
						if (!mWFError) {
						    stop = handler.doEntityReference(mCurrentEntity,entityName);
						}
						mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
						if (mCurrentAttrVal != null) {
							tempBuffer = new StringBuffer(sExtRefInAttr).append(entityName).append(";");
						    stop = handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),0x20);
						    signalWFError();
							notOpened = true;
						} else if (mProcessExternalEntities) {
							URL url = null;
							tempBuffer = null;
							try {
							  url = new URL(mCurrentEntity.baseURL(),systemID);
							  is = new XmlInputStream(url.openStream());
							} catch (MalformedURLException e) {
							  tempBuffer = new StringBuffer(sRottenURL);
							  tempBuffer.append(systemID);
						  	} catch (IOException f) {
							  tempBuffer = new StringBuffer(sCantGetURL).append(systemID);
						    }
						  if (tempBuffer != null) {
						    stop = handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),0x20);
						    signalWFError();
							notOpened = true;
						  } else {
						    mInputCharCount = 0;
						    mInputLineCount = 1;
						    mLineOffset = 0;
						    mCurrentEntity = new Entity(true,is,entityName,systemID,mCurrentEntity,
											mRefIsToPE,url);
						  }
						} else if (mState == sDTDState && !mInExternalDecls && mRefIsToPE) {
							mBypassedExternalDecls = true;
							notOpened = true;
						} else {
							// Nothing was opened, so nothing goes on the stack.
							notOpened = true;
						}
				  } else { // Entity not found!
					notOpened = true;
					tempBuffer = new StringBuffer(sNoSuchEntity).append(entityName).append("'");
					if (mBypassedExternalDecls) {
						tempBuffer = tempBuffer.append(sMaybeExternal);
						stop = handler.doWarning(mCurrentEntity,tempBuffer.toString());
					} else {
						signalWFError();
					    stop = handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),0x20);
					}
					mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  }
				  if (mRefIsToPE && !mInEntityVal) {
					  stuffit = 0x20;
				  } else {
					  hotStart = true;
					  mLastTextOffset = mInputCharCount;
				  }
				  if (!notOpened) {
					mStack.push(mCurrentEntity);
				  }
				  mSaving = false;
				  if (!mInEntityVal) {
					mSavedCharCount = 0;
				  }
				  mRefIsToPE = false;
				  }
					}
				break;
				case ReportSTagV:
				case ReportEmptyV:
					{
				  // First check for duplicate attributes and count the defaults still needed.
				  int numberOfSaved = (mSavedStringCount-1)/2;
				  Attribute[] deflts = mElNames.defaultAttributes();
				  int nDefaults = (deflts == null) ? 0 : deflts.length;
				  int deficit = nDefaults;
				  for (int j = 1; j < mSavedStringCount; j += 2) {
					String attName =  (String)mSaved.elementAt(j);
					for (int k = 0; k < nDefaults; k++) {
						if (attName == deflts[k].name()) {
							deficit -= 1;
						}
					}
					for (int k = j+2; k < mSavedStringCount; k += 2) {
						if (attName == (String)mSaved.elementAt(k)) {
					    	stop = complain(handler,sDupeAttributeName+attName,0x20);
						}
					}
				  }
				  Attribute myAtts[];
				  if (mBuildTree) {
					Element temp = mCurrentElement;
					mCurrentElement = handler.element();
					if (mBuilding) {
						mCurrentElement.setParent(temp);
					}
					mBuilding = true;
					myAtts = new Attribute[numberOfSaved+deficit];
					for (int j = 0; j < numberOfSaved; j++) {
						myAtts[j] =  new Attribute((String)null,(String)null);
					}
				  } else if (numberOfSaved+deficit < sScratchAttCount) {
					myAtts = mScratchAttrs[numberOfSaved+deficit];
				  } else {
					myAtts = new Attribute[numberOfSaved+deficit];
					for (int j = 0; j < numberOfSaved; j++) {
						myAtts[j] =  new Attribute((String)null,(String)null);
					}
				  }
				  String elName = (String)mSaved.elementAt(0);
				  mCurrentElement.setType(elName);
				  boolean emptyFlag;
				  if (actionCode == ReportEmptyV) {
					  mCurrentElement.setEmpty(true);
					emptyFlag = true;
				  } else {
					  if (mEmpty != null && mEmpty.get(elName) != null) {
					    mCurrentElement.setEmpty(true);
						emptyFlag = true;
					  } else {
						emptyFlag = false;
					    mCurrentElement.setEmpty(false);
					    mStack.push(elName);
					  }
				  }
				  for (int j = 0; j < numberOfSaved; j++) {
					  myAtts[j].setName((String)mSaved.elementAt(j*2+1));
					  myAtts[j].setValue((Text)mSaved.elementAt(j*2+2));
				  }
				  int dIndex = 0;
				  int k = 0;
				  for (int j = 0; j < nDefaults; j++) {
					dIndex = 0;
				    while (dIndex < numberOfSaved && mSaved.elementAt(dIndex*2+1) != deflts[j].name()) {
						dIndex += 1;
					 }
					if (dIndex == numberOfSaved) {
						myAtts[numberOfSaved+(k++)] = new Attribute(deflts[j].name(),deflts[j].value());
					}
				  }
				  mCurrentElement.setAllAttributes(myAtts);
				  mCurrentEntity.setOffsets(mLastLtOffset,mInputLineCount,mLineOffset);
				  if (emptyFlag) {
					  mCurrentElement.setOffsets(mLastLtOffset,mInputCharCount);
				  } else {
					  mCurrentElement.setOffsets(mLastLtOffset, -1);
				  }
				  mCurrentElement.setStartedOnLine(mInputLineCount);
				  mSawRoot = true;
				  if (!mWFError) {
					  stop = handler.doSTag(mCurrentEntity,mCurrentElement);
				  }
				  Element parent;
				  if (mBuildTree) {
					  if ((parent = mCurrentElement.parent()) != null) {
						parent.addChild(mCurrentElement);
						if (emptyFlag) {
				  		  mCurrentElement = parent;
						}
					  }
				  }
				  if (emptyFlag && mStack.empty()) {
					  mState = sAfterDocState;
				  }
				  mLastTextOffset = mInputCharCount;
				  hotStart = true;
			      clearSaved();
				  }
				break;
				case ReportSystemTextEntityV:
					{
				  if (mIgnoredSection != -1) {
					  clearSaved();
					  break;
				  }
				  mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  String sysid = null;
				  if (mSavedStringCount == 2) {
					  sysid = (String)mSaved.elementAt(1);
				  } else {
					sysid =(String)mSaved.elementAt(2);
				  }
				  String entityname = (String)mSaved.elementAt(0);
				  if (mPEDecl) {
					if (mInternalPEs.get(entityname) == null) {
                      if (mExternalPEs.get(entityname) == null) {
				  		mExternalPEs.put(entityname,sysid);
					  }
					}
				  } else {
					if (mInternalEntities.get(entityname) == null) {
                      if (mExternalTextEntities.get(entityname) == null) {
						  mExternalTextEntities.put(entityname,sysid);
					  }
					}
				  }
				  if (!mWFError) {
					  stop = handler.doSystemTextEntity(mCurrentEntity,(String)mSaved.elementAt(0),
						sysid);
				  }
				  mPEDecl = false;
				  clearSaved();
			  	}
				break;
				case ReportTextV:
				  mSaving = false;
				  {
				  if (mSavedCharCount != 0) {
                    Text v = currentText();
					if (v != null) {
						Segment s;
						if (mCurrentAttrVal != null) {
							s = new Segment(mCurrentEntity,mLastTextOffset,mSavedCharCount,
								mSavedCharCount,mCharBuf);
						} else {
							if (mSaveText) {
								if (mDocEntityBuffer != null && mCurrentEntity.parent() == null) {
									s = new Segment(mCurrentEntity,mLastTextOffset,
										mSavedCharCount,mSavedCharCount,mDocEntityBuffer,mLastTextOffset);
								} else {
									s = new Segment(mCurrentEntity,mLastTextOffset,
										mSavedCharCount,mSavedCharCount,mCharBuf);
								}		 
							} else {
							s = new Segment(mCurrentEntity,mLastTextOffset,mSavedCharCount);
							}
						}
						v.addSegment(s);
					}
				    mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset-1);
					if (mCurrentAttrVal == null && !mWFError) {
					    stop = stop || handler.doText(mCurrentEntity,mCurrentElement,mCharBuf,mSavedCharCount);
					}
				    mSavedCharCount = 0;
				  }
				  }
				break;
				case SaveExtraV:
					{
				  byte count = actionRecord[i++];
				  for (int temp = 0; temp < count; temp++) {
				    mCharBuf[mSavedCharCount++] = (char)actionRecord[i++];
				  }
				  mSaving = true;
					}
				  break;
				case SignalPEV:
				  mPEDecl = true;
				break;
				case StartCMV:
				  baseForCPDepth = mStateStackInd;
				  mPushedState[mStateStackInd++] = sDoneElementContentState;
				  clearSaved();
				  break;
				case StartCPV:
				  clearSaved();
				  break;
				case StuffCharV:
				  stuffit = currentChar;
				break;
			}
			if (stop) {
				more = false;
				break;
			}
		}
	} // END OF ACTION INTERPRETER

/**********************************************************************/
/**         Ending code that saves the current character.            **/
/**********************************************************************/
	        if (mSaving) {
				if (mSavedCharCount == mThreshold) {
					char[] temp = new char[mCharBuf.length*2];
					for (int temp2 = 0; temp2 < mCharBuf.length; temp2++) {
						temp[temp2] = mCharBuf[temp2];
					}
					mCharBuf = temp;
					mThreshold = mCharBuf.length-1;
				}
				mCharBuf[mSavedCharCount++] = (char)currentChar;
	        }
			if (hotStart) {
				mSaving = true;
			}
		} else { // Else we hit EOF...
			if (!mSawRoot) {
				handler.doSyntaxError(mCurrentEntity,sNoRoot,0x20);
				signalWFError();
			} else if (!mStack.empty()) {
				handler.doSyntaxError(mCurrentEntity,sPrematureEOF,0x20);
				signalWFError();
			}
			break; // QUIT!
		}
	}

	if (!mWFError && mBuildTree) {
		if (mBuildTree) {
			Element root = mCurrentElement;
			Element parent;
			while ((parent = root.parent()) != null) {
				root = parent;
			}
			return root;
		}
		return mCurrentElement;
		} else {
			return null;
	}
}
  
 //   Finally, the readXML() stuff, the outside world and all that.

	public Lark() throws Exception {
		constructor(null,null,null);
	}

	public Lark(String[] emptyElements) throws Exception {
		constructor(emptyElements,null,null);
	}

	public Lark(String[] entityNames, String[] entityValues) throws Exception {
		constructor(null,entityNames,entityValues);
	}

	public Lark(String[] emptyElements,String[] entityNames, String[] entityValues) throws Exception {
		constructor(emptyElements,entityNames,entityValues);
	}

	public void setDocumentEntityName(String name) {
		mDocumentName = name;
		if (mCurrentEntity != null) {
			mCurrentEntity.setDescription(name);
		}
	}

	private static int byteFromString(String string, int i) {
		char c = string.charAt(i/2);
		if ((i&1) == 1) {
			return c&255;
		} else {
			return c>>8;
		}
	}

	public Element readXML(Handler handler) throws IOException, Exception, InterruptedException {
		if (mCurrentEntity == null) {
			throw new Exception("Called readXML with no input stream established.");
		} else {
			return reader(handler,mCurrentEntity.input());
		}
	}

	public Element readXML(Handler handler, XmlInputStream is) throws IOException, InterruptedException, Exception {
		mCurrentEntity = new Entity(true,is,null,mDocumentName,null,false,null);
		return reader(handler,is);
	}

	public Element readXML(Handler handler, XmlInputStream is, String url) throws IOException, InterruptedException, Exception {
		URL baseURL = null;
		try {
			baseURL = new URL(url);
		} catch (MalformedURLException e) {
			StringBuffer tempBuffer = new StringBuffer(sRottenURL).append(url).append("]");
		    mCurrentEntity = new Entity(true,is,null,"Dummy",null,false,null);
			handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),0x20);
			return null;
		}
		mCurrentEntity = new Entity(true,is,null,mDocumentName,null,false,baseURL);
		return reader(handler,is);
	}

	public Element readXML(Handler handler, byte[] buffer) throws IOException, InterruptedException, Exception {
		mDocEntityBuffer = buffer;
		XmlInputStream is = new XmlInputStream(new ByteArrayInputStream(buffer));
		mCurrentEntity = new Entity(true,is,null,mDocumentName,null,false,null);
		return reader(handler,is);
	}

	public void saveText(boolean bool) {
		mSaveText = bool;
	}

}
