/*
 * Turns a numeric score and a category key into a four-line text report of level name, description
 * and advice. A static map, filled once when the class loads, links each category key to an array
 * of levels, and each level to description/advice pairs. getSkinAnalysis first turns the score
 * into a level index: the score itself for 膚色, or 20-point bands for the other categories. It then
 * looks up the category, picks one pair from that level at random and joins the parts into the
 * report. The map, the level-name arrays and the Random are static and shared by every call; no
 * instance state exists.
 */
package valtelix.com.DeepTest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Utility class for providing skin-related analysis and advice.
 */
class SkinUtils {
    // Category data: [level][entry][description, advice], initialized statically
    private static final Map<String, String[][][]> data = new HashMap<>();
    // Level names for the skin color category (four levels)
    private static final String[] COLOR_LEVELS = {"優", "良", "中", "差"};
    /**
     * Index 0 is the best level and index 4 the worst, matching the order of the level blocks in
     * each non-color category of the data map, each of which holds five levels. Index 4 is reached
     * only by the non-color path, since the 膚色 path stops at index 3. The first four names equal
     * COLOR_LEVELS, so indexes 0 to 3 give the same name from either array.
     */
    private static final String[] LEVELS = {"優", "良", "中", "差", "極差"}; // Only for non-color skin
    // Shared Random instance used to pick one entry per level
    private static final Random random = new Random();

    // Static initializer block to populate the data map
    static {
        // 膚色
        data.put("膚色", new String[][][]{
                // 優
                {
                        {"膚色明亮自然，色澤均勻，散發健康光澤", "持續維持規律作息與防曬，避免熬夜"},
                        {"氣色紅潤、白裡透紅，肌膚富有彈性", "繼續補充維生素與水分，養成運動習慣"},
                        {"膚質通透無暗沉，整體顯得年輕有活力", "每日做好防曬與卸妝，維持膚質健康"},
                        {"膚色純淨，沒有色素沉澱，看起來清新動人", "注意作息規律並適當休息"},
                        {"膚色透亮無瑕，膚質細膩緊緻", "可搭配溫和保養，持續維持好膚質"}
                },
                // 良
                {
                        {"膚色均勻但略顯黯淡，膚況基本穩定", "加強美白保濕，補充維生素C"},
                        {"氣色偏白但有輕微暗沉，整體尚可", "適度去角質並使用亮白產品"},
                        {"膚質健康但少許蠟黃現象，無明顯斑點", "早睡早起、避免長時間熬夜"},
                        {"膚色自然但少許不均，健康程度良好", "多吃新鮮蔬果，提升膚色明亮感"},
                        {"色澤均勻但稍顯疲憊，膚況穩定", "搭配保濕精華維持水嫩感"}
                },
                // 中
                {
                        {"膚色有輕微蠟黃與暗沉，光澤感不足", "使用亮白精華，改善血液循環"},
                        {"整體偏黃，氣色略顯無神", "加強運動促進循環，維持作息"},
                        {"膚色黯淡且偶有小色斑", "選用溫和美白產品，注意防曬"},
                        {"部分區域暗沉不均，整體膚色不亮麗", "每週做去角質，保持清潔"},
                        {"膚色乾澀無光澤，看起來較無生氣", "加強保濕與飲食調理"}
                },
                // 差
                {
                        {"膚色不勻、偏黃或偏灰，無光澤感", "加強保養程序，建立飲食與睡眠習慣"},
                        {"局部顯著蠟黃且暗沉，肌膚失去透明感", "多喝水並搭配美白保養"},
                        {"膚質粗糙，有明顯暗沉與膚色差異", "每週深層清潔與亮白護理"},
                        {"肌膚灰暗，膚色層次分明不均", "持續做好日常防曬和飲食調整"},
                        {"膚色顯得黯淡無光且膚況不佳", "補充維他命及規律生活作息"}
                }
        });

        // 水油平衡
        data.put("水油平衡", new String[][][]{
                // 優
                {
                        {"水油分布理想，肌膚柔嫩且不泛油光", "維持清潔與保濕，可定期敷保濕面膜"},
                        {"膚質水潤，T字部位與兩頰平衡良好", "繼續日夜保養，避免過度去角質"},
                        {"肌膚表面光滑無明顯油光或乾燥", "搭配輕盈型保濕產品效果更佳"},
                        {"膚況穩定、保水力強", "定期補水，維持好習慣"},
                        {"水油適中，膚觸細緻柔滑", "加強防曬，日常基礎保養即可"}
                },
                // 良
                {
                        {"輕微油光或乾燥，但整體尚可", "根據膚質選擇保養品，避免過度清潔"},
                        {"偶爾T字部位泛油但不影響整體感覺", "適度控油且注重保濕"},
                        {"膚質偏乾但無脫皮現象", "每週補充面膜與適度保濕"},
                        {"兩頰易乾，T字油脂正常", "選用分區保養產品"},
                        {"水油偶有不平衡但可控制", "避免長時間空調與熬夜"}
                },
                // 中
                {
                        {"水油略失衡，偶有泛油或乾燥部位", "加強局部保養，日夜使用不同產品"},
                        {"鼻翼明顯泛油，其餘部位偏乾", "搭配控油與保濕雙重保養"},
                        {"膚表偶有出油與脫皮並存", "多補水並避免頻繁洗臉"},
                        {"兩頰乾燥易脫皮，T字出油", "適當分區處理肌膚"},
                        {"水油失調，毛孔偶見堵塞", "減少重複洗臉，平衡保養"}
                },
                // 差
                {
                        {"肌膚明顯乾燥或過油，毛孔易堵塞", "建議分區保養，避免使用刺激成分"},
                        {"整臉泛油或明顯乾裂不適", "加強深層清潔及保濕"},
                        {"皮脂分泌旺盛易長粉刺", "控制飲食與減少刺激性產品"},
                        {"皮膚出現乾屑或明顯油膜", "適當補水與控油並定期護理"},
                        {"T字過度出油兩頰乾到脫皮", "搭配溫和洗面乳及修復精華"}
                },
                // 極差
                {
                        {"水油嚴重失衡，易敏感或長痘", "需全面檢視保養流程並諮詢皮膚科"},
                        {"臉部同時極度油膩與乾裂", "立即諮詢醫師調整護理方式"},
                        {"肌膚長期失衡，反覆發炎及不適", "停止過度保養，尋求專業協助"},
                        {"嚴重脫皮且油光明顯，影響外觀", "盡速改善生活作息"},
                        {"水油極度混亂造成嚴重皮膚問題", "進行全方位肌膚檢查"}
                }
        });

        // 色斑
        data.put("色斑", new String[][][]{
                // 優
                {
                        {"幾乎無色斑，膚色均勻無瑕疵", "避免曝曬，持續防曬保養即可"},
                        {"臉部肌膚潔淨細緻無色斑", "日常注重防曬避免色素生成"},
                        {"膚色通透無色素沉澱", "可繼續用美白產品加強保養"},
                        {"完全無明顯色斑困擾", "補充維生素C及抗氧化保養"},
                        {"皮膚乾淨透亮看不見色斑", "維持好生活習慣，適度休息"}
                },
                // 良
                {
                        {"有輕微色素沉澱但不明顯", "搭配淡斑精華改善膚色問題"},
                        {"少量小色斑分布，觀察不明顯", "早晚搭配美白淡斑產品"},
                        {"臉部有淡淡雀斑，但整體膚色均勻", "注意防曬、避免暴露於陽光下"},
                        {"部份色素沉澱分布零星", "每週去角質促進代謝"},
                        {"偶見曬斑，無大礙", "使用淡斑面膜並做好日間保護"}
                },
                // 中
                {
                        {"色斑略明顯，部分區域顏色加深", "使用含維C或傳明酸產品淡化色斑"},
                        {"小色斑集中於臉頰或額頭", "適度去角質，搭配亮白產品"},
                        {"色素沉澱於曬斑處，影響膚色均勻", "加強夜間修護與防曬"},
                        {"部分區域明顯加深且數量增加", "避免陽光曝曬並加強淡斑護理"},
                        {"臉部分布輕微深色斑", "適度醫美療程加速代謝"}
                },
                // 差
                {
                        {"色斑分布較廣，顏色偏深", "加強美白並減少紫外線暴露"},
                        {"臉部斑點密集且明顯", "使用高效美白精華及淡斑產品"},
                        {"色素沈澱明顯，影響外觀", "每日使用防曬乳，避免曝曬"},
                        {"深色斑點增加，膚色明顯不均", "搭配皮膚科醫師治療"},
                        {"色斑廣泛且難以淡化", "增加抗氧化攝取並注意紫外線防護"}
                },
                // 極差
                {
                        {"色斑密集且顏色深，影響美觀", "建議諮詢皮膚科搭配專業療程"},
                        {"嚴重色素沉澱，幾乎遍布臉部", "需長期醫美治療與日常保養"},
                        {"深褐色斑點大面積分布", "醫師指示下使用藥物淡斑"},
                        {"色斑結合其他皮膚問題", "全面改善生活習慣及專業護理"},
                        {"臉部大片色素沉澱嚴重", "皮膚科評估後搭配醫學美容"}
                }
        });

        // 敏感
        data.put("敏感", new String[][][]{
                // 優
                {
                        {"肌膚穩定無敏感反應，狀態良好", "持續溫和保養並避免過度清潔"},
                        {"無紅腫或刺癢現象，膚況優良", "使用敏感肌友善產品維持現況"},
                        {"膚質穩定，無任何過敏徵狀", "可定期敷舒緩型面膜提升穩定度"},
                        {"肌膚結構健康無不適感", "避免溫度變化過大"},
                        {"長期無敏感現象，膚況健康", "維持單純保養流程"}
                },
                // 良
                {
                        {"偶爾敏感，部分區域易泛紅", "使用溫和產品並減少刺激性護理"},
                        {"鼻翼、臉頰有時輕微敏感反應", "選用抗敏舒緩產品"},
                        {"膚質良好但偶有小範圍敏感", "減少環境刺激，適當保濕"},
                        {"易於季節變化時發生輕度敏感", "加強保濕及防曬"},
                        {"少量區域偶見泛紅刺癢", "避免過度清潔及搔抓"}
                },
                // 中
                {
                        {"肌膚常見泛紅或刺癢感", "精簡保養步驟並使用修復產品"},
                        {"敏感反應發生頻率增加", "搭配醫美舒緩療程"},
                        {"部分時間有乾癢與微紅情況", "多補水及舒緩保養"},
                        {"易受到外界刺激而泛紅", "暫停刺激性產品使用"},
                        {"有小面積紅腫或灼熱感", "使用專業修護面霜"}
                },
                // 差
                {
                        {"肌膚易起紅疹或乾癢，狀況不穩定", "建議加強防護並避免過度接觸外界"},
                        {"敏感區域擴大且紅腫加重", "選用專業敏感修護產品"},
                        {"膚質長期脆弱，易產生過敏", "就醫諮詢皮膚科專業"},
                        {"敏感伴隨明顯乾燥與搔癢", "維持良好居家環境並減少過敏原"},
                        {"嚴重泛紅脫屑且癢感明顯", "停止刺激性保養品"}
                },
                // 極差
                {
                        {"敏感嚴重，有脫皮或紅腫現象", "停止刺激產品並就醫評估過敏源"},
                        {"全臉紅腫且持續不退", "立即諮詢醫師治療"},
                        {"肌膚脫皮、裂口合併刺痛感", "全數暫停保養產品"},
                        {"嚴重過敏致使生活困擾", "進行過敏原檢測"},
                        {"敏感伴隨發炎與水泡", "接受專業醫療處理"}
                }
        });

        // 黑頭
        data.put("黑頭", new String[][][]{
                // 優
                {
                        {"幾乎無黑頭，毛孔潔淨順暢", "持續保持清潔並定期去角質"},
                        {"鼻翼及下巴表面乾淨無堵塞", "搭配溫和清潔產品"},
                        {"膚質清透無油脂堆積", "每週一次深層清潔即可"},
                        {"毛孔細緻，無明顯油光與黑頭", "養成規律洗臉習慣"},
                        {"無肉眼可見黑頭困擾", "注重飲食避免油膩食品"}
                },
                // 良
                {
                        {"偶有黑頭，但不易察覺", "導出導入保養搭配溫和代謝"},
                        {"T字部位偶見微量黑頭", "定期使用溫和去角質"},
                        {"黑頭數量少且易去除", "加強日常潔面與保濕"},
                        {"僅在油脂旺盛時出現黑頭", "搭配控油產品使用"},
                        {"少數黑頭分布於鼻翼兩側", "每週清潔鼻貼輔助"}
                },
                // 中
                {
                        {"鼻翼或下巴黑頭明顯", "使用深層清潔面膜與控油產品"},
                        {"黑頭聚集於鼻頭且顆粒感強", "搭配蒸氣與去角質提升清潔力"},
                        {"黑頭伴隨毛孔粗大", "加強毛孔收斂產品"},
                        {"鼻翼黑頭反覆出現", "每週進行專業清潔護理"},
                        {"下巴黑頭多易堵塞毛孔", "慎選洗面乳減少油脂"}
                },
                // 差
                {
                        {"黑頭集中且顯眼，毛孔粗大", "強化毛孔淨化與控油保養"},
                        {"黑頭分布範圍擴大且難清潔", "建議搭配醫美清潔療程"},
                        {"多數毛孔均被黑頭堵塞", "選用有效導出與溫和代謝產品"},
                        {"黑頭造成明顯膚質粗糙", "定期敷泥狀面膜吸附油脂"},
                        {"鼻翼兩側與額頭黑頭嚴重", "就醫檢查膚質調理"}
                },
                // 極差
                {
                        {"黑頭大量堆積並堵塞毛孔", "建議專業清潔與搭配緊緻毛孔產品"},
                        {"黑頭難以去除伴隨發炎", "及時尋求皮膚科醫療協助"},
                        {"毛孔嚴重堵塞導致膚色暗沉", "全方位毛孔管理與油水平衡"},
                        {"全臉分布黑頭並合併粉刺", "醫美深層清潔與調理"},
                        {"黑頭伴隨膿包粉刺反覆發作", "需醫療級治療與長期護理"}
                }
        });

        // 細紋
        data.put("細紋", new String[][][]{
                // 優
                {
                        {"無明顯細紋，肌膚光滑緊緻", "定期使用抗老產品並加強保濕"},
                        {"皮膚彈性良好，表情紋不易顯現", "每日塗抹保濕精華維持彈性"},
                        {"無明顯乾紋或皺紋", "眼周專用保養品協助預防"},
                        {"膚質緊緻、細膩光滑", "搭配適度按摩促進循環"},
                        {"膚色均勻細緻，細紋難以察覺", "養成良好生活習慣"}
                },
                // 良
                {
                        {"有輕微細紋，但整體彈性不錯", "搭配眼霜與抗老保養延緩老化"},
                        {"表情時略現細紋但非永久紋路", "加強夜間修護與抗老精華"},
                        {"肌膚彈性稍弱細紋偶見", "使用玻尿酸產品增強保濕"},
                        {"細紋分布零星不明顯", "按摩搭配保濕提升肌膚彈性"},
                        {"偶有小細紋於眼角", "每週加強保濕與修護"}
                },
                // 中
                {
                        {"細紋出現在眼周或額頭", "加強局部保養與按摩促進循環"},
                        {"法令紋開始出現", "使用專業抗老產品"},
                        {"細紋伴隨乾燥問題", "提升保濕同時加強修護"},
                        {"眼下及嘴角細紋明顯", "定期敷抗老面膜"},
                        {"細紋橫跨多處但尚可改善", "搭配膠原蛋白補充"}
                },
                // 差
                {
                        {"細紋變多且延伸較深", "使用抗老精華並補充膠原蛋白"},
                        {"動態與靜態細紋交錯明顯", "醫美療程加速改善"},
                        {"細紋合併膚色暗沉", "同時搭配亮白與抗老保養"},
                        {"細紋延伸至臉頰額頭", "飲食搭配抗氧化營養素"},
                        {"多部位明顯老化現象", "尋求皮膚科醫師評估"}
                },
                // 極差
                {
                        {"細紋密集且明顯老化", "建議醫美療程搭配居家保養"},
                        {"皺紋明顯且皮膚鬆弛無彈性", "醫美微整搭配抗老產品"},
                        {"臉部紋路明顯顯老態", "立即諮詢專業醫師"},
                        {"皮膚乾燥脫屑合併細紋", "全方位抗老及保濕保養"},
                        {"全臉佈滿深細紋", "定期醫美療程與膠原蛋白補充"}
                }
        });

        // 毛孔粗大
        data.put("毛孔粗大", new String[][][]{
                // 優
                {
                        {"毛孔細緻平滑，幾乎無明顯問題", "維持保濕與控油，避免油脂堆積"},
                        {"臉部皮膚緊實，毛孔不易察覺", "每天做好基礎保養"},
                        {"肌膚表面光滑細嫩", "定期去角質防止阻塞"},
                        {"幾乎沒有出油與堵塞問題", "補充水分讓皮膚保持彈性"},
                        {"毛孔健康、分布均勻", "適時控油維持細緻膚質"}
                },
                // 良
                {
                        {"毛孔略為明顯但不影響外觀", "使用毛孔緊緻水與定期清潔"},
                        {"T字區毛孔微顯，整體正常", "搭配緊緻精華使用"},
                        {"少數毛孔擴大但膚質穩定", "每週深層清潔一次"},
                        {"油脂分泌時毛孔偶有擴大", "注意控油產品的搭配"},
                        {"鼻翼偶見毛孔粗大", "定期保濕與溫和去角質"}
                },
                // 中
                {
                        {"鼻翼或額頭毛孔明顯粗大", "控油保養並搭配去角質護理"},
                        {"多處分布明顯毛孔擴張", "加強緊緻與修護產品"},
                        {"毛孔出油時易阻塞", "定期清潔與溫和控油"},
                        {"臉部中央毛孔較大影響膚質", "搭配緊緻面膜護理"},
                        {"兩頰偶有毛孔明顯", "每日適度清潔與保濕"}
                },
                // 差
                {
                        {"毛孔分布廣泛且伴隨油光", "加強收斂與控油產品使用"},
                        {"臉部整體毛孔粗大明顯", "選用專業緊緻產品"},
                        {"油光明顯毛孔堵塞多", "減少高油脂飲食"},
                        {"毛孔擴張伴隨粉刺問題", "搭配專業清潔療程"},
                        {"全臉毛孔粗大且膚質粗糙", "醫師指示下進行緊緻療程"}
                },
                // 極差
                {
                        {"毛孔嚴重擴張並有堵塞情形", "建議醫美或煥膚改善毛孔結構"},
                        {"毛孔不僅粗大且合併出油、粉刺", "尋求醫美專業護理"},
                        {"臉部油光嚴重、毛孔呈橘皮樣", "全臉控油與煥膚修復"},
                        {"毛孔堵塞結合膚色暗沉", "醫學美容搭配基礎保養"},
                        {"毛孔粗大導致皮膚質感極差", "需長期專業治療及修護"}
                }
        });
    }

    /**
     * Analyzes skin type based on score and category, returning formatted advice.
     *
     * @param score    Sample score (mostly 0-100, but color is 0-3).
     * @param category Skin category (e.g., "膚色", "水油平衡").
     * @return Formatted analysis string.
     */
    public static String getSkinAnalysis(int score, String category) {
        // 1. Determine Level Index
        int levelIndex;
        // category must not be null, because equals is called on it and would throw
        // NullPointerException. The match is exact, so any other spelling of the key is treated as
        // a non-color category.
        boolean isColor = category.equals("膚色");

        // The color path is handled first because its scores are already level indexes, while
        // every other category uses a percentage-style score that must be banded.
        if (isColor) {
            // For 膚色, score directly corresponds to index {優, 良, 中, 差}
            if (score < 0 || score > 3) {
                // Handle invalid score for color category
                return "【膚色】\n分數等級: 膚色分析異常\n說明: 無法判定膚色等級\n建議: 請確認膚色分析分數是否正確";
            }
            // No mapping is needed here: a score of 2 becomes index 2, which is "中" in both the
            // color name array and the level order of the 膚色 data block. The range check above
            // keeps the index within the four 膚色 levels.
            levelIndex = score;
        } else {
            // For other categories, map percentage score to a level index (0 to 4)
            // Mapping 0-20 -> 4 (極差), 21-40 -> 3 (差), 41-60 -> 2 (中), 61-80 -> 1 (良), 81-100 -> 0 (優)
            if (score <= 20) {
                // The bands have no lower bound, so any negative score also lands here. For
                // example, -5 gives index 4.
                levelIndex = 4; // 極差
            } else if (score <= 40) {
                // Each later test only runs when every earlier one failed, so this branch covers
                // 21 to 40. For example, 35 fails "<= 20" and passes "<= 40", giving index 3.
                levelIndex = 3; // 差
            } else if (score <= 60) {
                // For example, a score of 55 fails the two earlier tests and passes "<= 60",
                // giving index 2, which prints "中".
                levelIndex = 2; // 中
            } else if (score <= 80) {
                // A score of exactly 80 still lands here, because the tests use "<=". A score of
                // 81 is the first one to reach the top band.
                levelIndex = 1; // 良
            } else { // score > 80
                // The band has no upper bound, so scores above 100 also map to the best level.
                levelIndex = 0; // 優
            }
        }

        // 2. Get Category Data
        String[][][] categoryData = data.get(category);
        // The level index was already computed above, so an unknown category only fails at this
        // point. Because it is not 膚色, it always went through the banded path and was never
        // range-checked against the color rules.
        if (categoryData == null) {
            // The reply keeps the same "【category】" header as a normal report but has no level
            // line. It uses a full-width colon after 建議, unlike the ASCII colon in the other
            // replies.
            return "【" + category + "】\n無對應功能說明\n建議：請確認輸入類型是否正確";
        }

        // 3. Get Specific Level Data
        String[][] levelData = categoryData[levelIndex];

        // 4. Randomly Select Advice Pair
        int rand = random.nextInt(levelData.length);
        // Each level shown holds five pairs, so nextInt returns a value from 0 to 4. nextInt needs
        // a positive bound and would throw IllegalArgumentException for an empty level. The same
        // rand indexes both fields, so the description and advice always come from one row.
        // Repeated calls with equal inputs can return different text.
        String description = levelData[rand][0];
        // Index 1 of the same row is the advice that goes with the description above. Choosing a
        // separate random row here would pair text from unrelated entries.
        String advice = levelData[rand][1];

        // 5. Get Level Name and Format Output
        String levelName;
        // The name array follows the same color flag that chose how the index was derived, so a 膚色
        // index from 0 to 3 is read from the four-entry array.
        if (isColor) {
            // levelIndex is between 0 and 3 here, because the range check in the color branch
            // returned early for any other score.
            levelName = COLOR_LEVELS[levelIndex];
        } else {
            // levelIndex can be 0 to 4 here, which fits the five-entry LEVELS array.
            levelName = LEVELS[levelIndex];
        }

        // The result has four lines joined by "\n" with no trailing newline. Each line has the
        // form "label: value". The category string is echoed as it was passed in.
        return "【" + category + "】\n" +
                "分數等級: " + levelName + "\n" +
                "說明: " + description + "\n" +
                "建議: " + advice;
    }
}
