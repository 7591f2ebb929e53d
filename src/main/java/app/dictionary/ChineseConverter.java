/*
 * Converts Chinese text between simplified and traditional characters one char at a time, and
 * rewrites pinyin tone digits as tone marks. load starts a background task once. The task pairs
 * the two character tables by position into a forward map (simplified to traditional) and a
 * reverse map, stores them in the shared static fields, then reports to the callback on the main
 * thread. Until then the maps are null, and mapText and reverseMapText return their input
 * unchanged. convertToneNumbers does not use the maps, only the vowel tables.
 */
package app.dictionary;

import android.os.AsyncTask;
import android.os.Build;

import app.export.StringUtils;

import java.io.InputStream;
import java.util.HashMap;

public class ChineseConverter {
    /**
     * Set by the first load call and never cleared, so it records that loading has been started.
     */
    public static DictionaryLoadTask loadTask;
    /**
     * Volatile so that maps assigned on the worker thread are seen by the threads that read them;
     * null until the first load task has stored them.
     */
    public static volatile HashMap<String, String> forwardMap, reverseMap;
    /**
     * Indexes 0 to 5 match the columns of tonedVowels. Both v at 5 and ü at 6 stand for ü, and
     * index 6 is sent to column 5 when marking.
     */
    public static String[] vowels = { "a", "e", "i", "o", "u", "v", "ü" };
    public static String[] upperVowels = { "A", "E", "I", "O", "U", "V", "Ü" };
    // Six vowels (a, e, i, o, u, ü) per tone, for tones 1 to 4.
    public static String[] tonedVowels = { "ā", "ē", "ī", "ō", "ū", "ǖ", "á",
            "é", "í", "ó", "ú", "ǘ", "ǎ", "ě", "ǐ", "ǒ", "ǔ", "ǚ", "à", "è", "ì",
            "ò", "ù", "ǜ" };
    /**
     * Written in place of every other v in a syllable that gets a tone mark, and for a v given the
     * neutral tone 5.
     */
    public static String umlaut = "ü";
    // Simplified characters, in comma-separated chunks; each pairs by position with the
    // traditional character at the same place in traditionalCharTable.
    public static String simplifiedCharTable = "国语粤说话们这个来时为会学对发后经动现还过开关长问间门见东车马鸟鱼龙书爱汉电脑网页号码钱银贵买卖写读,"
            + "听讲谢请认识让记许论设计词试误谁课调谈该详诗讯议员园图圆团场坏块声处备头夺奋妈娱孙宁实宝导寿将尔尘层,"
            + "岁岛师帐带广庆库应废张弹强归当录彻忆忧怀态总恋恶惊惯战扑执扩扫扬护报担拥择挂换据挤无旧显晓机杀杂权条,"
            + "杨极构枪标样树桥梦检欢气没沟泪泽洁浅测济浓涛润涨温湾湿满灭灯灵炉点炼烟热爷牵犹狮独猎猫环玛画畅疗痒皱,"
            + "盏盐监盘睁矿砖础确礼祸离种积称稳穷窃竞笔笋筑简签节范紧红约级纪纯纸纹线练组细织终结绕给络绝统继续维绿,"
            + "缘编缩罗罚职联肃肠肤胆胜脚脸舰艺药获苏苹荣莲营萝蓝虑虫虽蚁蛮补装观规视览觉触誉训讨证评诉译诚询贝负财,"
            + "责贤败货质购贯贴费贺资赵赶趋跃践踪轨转轮软轻载较辆辈输辞边达迁运进远违连迟适选递逻遗邮邻郑酱释针钟钢,"
            + "钥铁铃铅销锁锅错键镇镜闪闭闲闹闻阅队阳阴阵阶际陆陈险随隐难雾静须顶项顺顾顿预领频颗题颜额风飞饭饮饱饼,"
            + "馆驾验骑骗鲜鸡鸭麦齐齿龟义乐习乡亲亿仅从仓价众优伞伟传伤伦体侠侦俭债倾偿储儿党兰兴养兽内册军农冲决况,"
            + "冻净准凉减几凤凭击则刚创删别剂剧劝办务劳势区医华协单卢卫却厂厅历压厌县参双变叙叶叹吗吓启吴响哑唤嘱围,"
            + "圣坛坚坟坠垒壮壳够夹奖妆妇婴宾宽审宪寻尝尽属岂岗岭币帅帘帜帮庄庙异弃弯径怜恒恳恼悦悬惧惨愤愿懒戏扰抚,"
            + "抢拟拨挡挥捡损摄摆摇撑敌数断昼晒晕暂术枣柜栏档楼横欧毕毁汇汤泼洒浆浇浊涂涌渊渐渔滚滤潜灾烂烦烧烫牺状,"
            + "狭狱猪献疯盖盗碍祷禅秃税窍竖笼筹篮类粮纠纤纳纵纷纺绍绑绘绩绪绳综绸缓缝缠罢羡聋聪肿胶脉脱腊舱艰芦苍荐,"
            + "荡莱萨虾蚕蜡袜袭订讥讳讶讽访诊诈诱诞诸诺谅谊谋谎谓谜谣谦谨谱贞贡账贩贪贫贷贸赏赐赔赖赚赛赠赢鲁鸣";
    public static String traditionalCharTable = "國語粵說話們這個來時為會學對發後經動現還過開關長問間門見東車馬鳥魚龍書愛漢電腦網頁號碼錢銀貴買賣寫讀,"
            + "聽講謝請認識讓記許論設計詞試誤誰課調談該詳詩訊議員園圖圓團場壞塊聲處備頭奪奮媽娛孫寧實寶導壽將爾塵層,"
            + "歲島師帳帶廣慶庫應廢張彈強歸當錄徹憶憂懷態總戀惡驚慣戰撲執擴掃揚護報擔擁擇掛換據擠無舊顯曉機殺雜權條,"
            + "楊極構槍標樣樹橋夢檢歡氣沒溝淚澤潔淺測濟濃濤潤漲溫灣濕滿滅燈靈爐點煉煙熱爺牽猶獅獨獵貓環瑪畫暢療癢皺,"
            + "盞鹽監盤睜礦磚礎確禮禍離種積稱穩窮竊競筆筍築簡簽節範緊紅約級紀純紙紋線練組細織終結繞給絡絕統繼續維綠,"
            + "緣編縮羅罰職聯肅腸膚膽勝腳臉艦藝藥獲蘇蘋榮蓮營蘿藍慮蟲雖蟻蠻補裝觀規視覽覺觸譽訓討證評訴譯誠詢貝負財,"
            + "責賢敗貨質購貫貼費賀資趙趕趨躍踐蹤軌轉輪軟輕載較輛輩輸辭邊達遷運進遠違連遲適選遞邏遺郵鄰鄭醬釋針鐘鋼,"
            + "鑰鐵鈴鉛銷鎖鍋錯鍵鎮鏡閃閉閒鬧聞閱隊陽陰陣階際陸陳險隨隱難霧靜須頂項順顧頓預領頻顆題顏額風飛飯飲飽餅,"
            + "館駕驗騎騙鮮雞鴨麥齊齒龜義樂習鄉親億僅從倉價眾優傘偉傳傷倫體俠偵儉債傾償儲兒黨蘭興養獸內冊軍農沖決況,"
            + "凍淨準涼減幾鳳憑擊則剛創刪別劑劇勸辦務勞勢區醫華協單盧衛卻廠廳歷壓厭縣參雙變敘葉嘆嗎嚇啟吳響啞喚囑圍,"
            + "聖壇堅墳墜壘壯殼夠夾獎妝婦嬰賓寬審憲尋嘗盡屬豈崗嶺幣帥簾幟幫莊廟異棄彎徑憐恆懇惱悅懸懼慘憤願懶戲擾撫,"
            + "搶擬撥擋揮撿損攝擺搖撐敵數斷晝曬暈暫術棗櫃欄檔樓橫歐畢毀匯湯潑灑漿澆濁塗湧淵漸漁滾濾潛災爛煩燒燙犧狀,"
            + "狹獄豬獻瘋蓋盜礙禱禪禿稅竅豎籠籌籃類糧糾纖納縱紛紡紹綁繪績緒繩綜綢緩縫纏罷羨聾聰腫膠脈脫臘艙艱蘆蒼薦,"
            + "蕩萊薩蝦蠶蠟襪襲訂譏諱訝諷訪診詐誘誕諸諾諒誼謀謊謂謎謠謙謹譜貞貢賬販貪貧貸貿賞賜賠賴賺賽贈贏魯鳴";

    /**
     * Called on the main thread when the load task finishes.
     */
    public interface LoadCallback {
        void onLoaded(Boolean success);
    }

    /**
     * Builds the lookup maps off the main thread; the input streams passed in are not read.
     */
    public static class DictionaryLoadTask extends
            AsyncTask<InputStream, String, Boolean> {
        public LoadCallback listener;

        public DictionaryLoadTask(LoadCallback listener) {
            this.listener = listener;
        }

        @Override
        public Boolean doInBackground(InputStream... params) {
            // Names the worker thread so it can be told apart in thread dumps.
            Thread.currentThread().setName("ChineseParser");
            // Chunk i of one table lines up with chunk i of the other, and each character with the
            // one at the same offset within it.
            String[] sources = getSourceChars().split(",");
            String[] targets = getTargetChars().split(",");
            // Existing entries are kept, so a second run adds to them. The maps are filled aside
            // and set only when full, so readers never see one being filled.
            HashMap<String, String> forward = new HashMap<String, String>();
            HashMap<String, String> reverse = new HashMap<String, String>();
            if (getForwardMap() != null) {
                forward.putAll(getForwardMap());
            }
            if (getReverseMap() != null) {
                reverse.putAll(getReverseMap());
            }
            // Each pair goes in both directions. If a character appears twice in a table, the
            // later pair wins in that map. Example: 国 at offset 0 of chunk 0 maps to 國, and 國 maps
            // back to 国.
            for (int i = 0; i < sources.length; i++) {
                for (int j = 0; j < sources[i].length(); j++) {
                    forward.put("" + sources[i].charAt(j),
                            "" + targets[i].charAt(j));
                    reverse.put("" + targets[i].charAt(j),
                            "" + sources[i].charAt(j));
                }
            }
            // Forward is stored before reverse, each as a single reference assignment.
            setForwardMap(forward);
            setReverseMap(reverse);
            return true;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread after doInBackground, which always returns true, so the listener
         * gets true here.
         */
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onLoaded(result);
            }
        }
    }

    /**
     * The tables are read only through these two getters, which fixes forwardMap as simplified to
     * traditional.
     */
    public static String getSourceChars() {
        return simplifiedCharTable;
    }

    public static String getTargetChars() {
        return traditionalCharTable;
    }

    public static HashMap getForwardMap() {
        return forwardMap;
    }

    public static HashMap getReverseMap() {
        return reverseMap;
    }

    /**
     * Looks up each UTF-16 char on its own. Null gives an empty string. The output has as many
     * chars as the input, because every map value is a single char.
     */
    public static String mapText(String text) {
        if (text == null)
            return "";
        int len = text.length();
        String result = "";
        for (int i = 0; i < len; i++) {
            String charAt = "" + text.charAt(i);
            String mappedChar = mapChar(charAt);
            result += mappedChar;
        }
        return result;
    }

    /**
     * Returns the map it stores, so a caller can assign it and use it in one step.
     */
    public static HashMap setForwardMap(HashMap map) {
        forwardMap = map;
        return map;
    }

    public static HashMap setReverseMap(HashMap map) {
        reverseMap = map;
        return map;
    }

    /**
     * Same walk as mapText, but through reverseMap, turning traditional back into simplified.
     */
    public static String reverseMapText(String text) {
        if (text == null)
            return "";
        int len = text.length();
        String result = "";
        for (int i = 0; i < len; i++) {
            String charAt = "" + text.charAt(i);
            String mappedChar = reverseMapChar(charAt);
            result += mappedChar;
        }
        return result;
    }

    /**
     * Falls back to the char itself when the map is not loaded yet or has no entry, so
     * punctuation, Latin letters and unknown characters pass through.
     */
    public static String mapChar(String ch) {
        if (forwardMap != null) {
            String map = forwardMap.get(ch);
            if (map != null && map.length() > 0) {
                return map;
            }
        }
        return ch;
    }

    // Converts pinyin with tone numbers (e.g. "ni3") into pinyin with tone marks.
    public static String convertToneNumbers(String inputText) {
        // Letters collect in currentChar as one syllable. A tone digit triggers marking of that
        // buffer, and numVowelsFound counts vowels so that a later consonant can end the syllable.
        String vowelTest = "";
        String outputText = "";
        String currentChar = "";
        int textLen = 0;
        int syllableLen = 0;
        int numVowelsFound = 0;
        int numVowelsToModify = 0;
        int toneNumber = 0;
        String ch = "";
        // Because of this lowercasing, the output is lowercase even where the input had capitals.
        inputText = inputText.toLowerCase();
        textLen = inputText.length();
        for (int i = 0; i < textLen; i++) {
            ch = "" + inputText.charAt(i);
            // MAX_VALUE means no tone. A digit d gives d - 1, so tones 1 to 4 become rows 0 to 3
            // of tonedVowels and tone 5 becomes 4.
            toneNumber = Integer.MAX_VALUE;
            if (Character.isDigit(ch.charAt(0)))
                toneNumber = Integer.parseInt(ch) - 1;
            if (StringUtils.matches(ch, "[1-5]")) {
                syllableLen = currentChar.length();
                // If the buffer does not match the vowel pattern, it is copied out unchanged with
                // its digit and then cleared. The vowel loop below then does nothing, because it
                // runs only on a non-empty buffer.
                if (!StringUtils.matches(currentChar, "[aeiouv\u00fc]")) {
                    outputText += currentChar + ch;
                    currentChar = "";
                }
                // By default the first vowel found takes the mark; for buffers matching these
                // pairs, the second vowel takes it.
                numVowelsToModify = 1;
                if (StringUtils.matches(currentChar, "i[aeou]"))
                    numVowelsToModify = 2;
                if (StringUtils.matches(currentChar, "u[aeio]"))
                    numVowelsToModify = 2;
                if (StringUtils.matches(currentChar, "[v\u00fc]e"))
                    numVowelsToModify = 2;
                vowelTest = "";
                numVowelsFound = 0;
                for (int j = 0; j < syllableLen && numVowelsFound < numVowelsToModify; j++) {
                    for (int k = 0; k < 7
                            && currentChar.length() != 0; k++) {
                        if (currentChar.charAt(j) == vowels[k].charAt(0)
                                || currentChar.charAt(j) == upperVowels[k]
                                        .charAt(0)) {
                            String current_vowel = "";
                            // Tone 5 (toneNumber 4) leaves the vowel bare, except that v becomes
                            // ü. Otherwise the index is column plus row times 6. For example, a
                            // with tone 3 gives 0 + 2*6 = 12, which is ǎ, and v with tone 4 gives
                            // 5 + 3*6 = 23, which is ǜ. ü at k 6 uses column 5 as well.
                            if (toneNumber > 3) {
                                if (k == 5)
                                    current_vowel = umlaut;
                                else
                                    current_vowel = vowels[k];
                            } else {
                                if (k == 6)
                                    current_vowel = tonedVowels[toneNumber
                                            * 6 + 5];
                                else
                                    current_vowel = tonedVowels[k + toneNumber
                                            * 6];
                            }
                            numVowelsFound += 1;
                            if (numVowelsFound >= numVowelsToModify) {
                                vowelTest = "";
                                // Rebuilds the syllable with the marked vowel at position j and
                                // every other v spelled ü. Clearing the buffer also ends the
                                // search in the outer loop.
                                for (int l = 0; l < syllableLen; l++) {
                                    if (l == j) {
                                        vowelTest += current_vowel;
                                    } else {
                                        if (currentChar.charAt(l) == vowels[5]
                                                .charAt(0))
                                            vowelTest += umlaut;
                                        else
                                            vowelTest += currentChar.charAt(l);
                                    }
                                }
                                currentChar = "";
                                break;
                            }
                        }
                    }
                    // vowelTest stays empty until a syllable has been rebuilt, so only that one
                    // iteration adds text.
                    outputText += vowelTest;
                }
            } else {
                if (StringUtils.matches(ch, "[aeiouv\u00fc]")) {
                    numVowelsFound += 1;
                }
                // Once a vowel has been seen, any letter other than a vowel, n, g or r starts a
                // new syllable. This keeps endings such as ng and r with the vowels before them.
                // The finished buffer goes to the output unchanged.
                if (numVowelsFound != 0
                        && StringUtils.matches(ch, "[^aeiouv\u00fcngr]")
                        || ch.equals("")) {
                    outputText += currentChar;
                    currentChar = ch;
                } else {
                    currentChar += ch;
                }
            }
        }
        // A last syllable without a tone digit is still in the buffer.
        return outputText + currentChar;
    }

    /**
     * Same fallback as mapChar, but using reverseMap.
     */
    public static String reverseMapChar(String ch) {
        if (reverseMap != null) {
            String reverse = reverseMap.get(ch);
            if (reverse != null && reverse.length() > 0) {
                return reverse;
            }
        }
        return ch;
    }

    /**
     * Only the first call starts a task, and only its callback is notified. Later calls, even
     * after loading is done, return without calling theirs.
     */
    public static void load(LoadCallback callback) {
        if (loadTask == null) {
            loadTask = new DictionaryLoadTask(callback);
            // From Honeycomb on, execute runs tasks one at a time on a shared serial executor. The
            // thread pool keeps this parse from waiting behind other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new InputStream[0]);
            else
                loadTask.execute(new InputStream[0]);
        }
    }

}
