/*
 * Builds the JSON request objects sent to a speech-scoring engine, one shape per question type. It
 * has two paths. singSoundRequestParams1 takes a v1 page bean, writes the shared identity fields
 * first, then switches on its engine parameter to add type-specific fields. The ssoundEn* methods
 * take a TestPaperEntity and PublishEntity, build the type-specific fields first, then append the
 * shared fields through buildBasicConfig or buildBasicConfig2. Answer lists become arrays of
 * {"text": ...} objects via buildJsonArray, and JSONExceptions are caught and logged, so callers
 * get a possibly partial object instead of an exception.
 */
package com.ixnevel.mockexam.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.mockexam.entity.v0.testpager.AnswersEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.UserInfoConfigs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every method is static and builds a fresh JSONObject per call, reading
 * the student id and app id from their singletons at call time.
 */
public class SSoundUtils {
    /**
     * These public constants are the coreType values that singSoundRequestParams1 matches
     * engine_param against and that it writes back into the request.
     */
    public static final String EN_PRED_SCORE = "en.pred.score";
    public static final String EN_PCHE_SCORE = "en.pche.score";
    public static final String EN_RETELL_SCORE = "en.retell.score";
    public static final String EN_PQAN_SCORE = "en.pqan.score";
    public static final String EN_ALPHA_SCORE = "en.longalpha.score";
    public static final String EN_WORD_SCORE = "en.longword.score";
    public static final String TAG = "SSoundUtils";
    public static final String EN_PICT_SCORE = "en.pict.score";
    /**
     * Request field names used by the v1 path; the legacy ssoundEn* methods write the same names
     * as literal strings, so a rename must be made in both places.
     */
    private static String CORE_TYPE = "coreType";
    private static String REF_TEXT = "refText";
    private static String RANK = "rank";
    private static String PRECISION = "precision";
    private static String SYMBOL = "symbol";
    private static String QUEST_ANS = "quest_ans";
    private static String LM = "lm";
    private static String KEY = "key";
    private static String PHONES = "phones";
    private static String UN_KEY = "unkey";
    private static String PRON_SCALE = "pronScale";


    /**
     * build  base request params data
     * paper_id    试卷的id
     * ginger_mode    转录文本返回方式，同步或者异步
     * atype    对应 category
     * problem_id    对应 id
     * student_id    学生ID
     * task_id    taskid
     * oem_id    OEM ID
     *
     * @param request   request data
     * @param paperId   试卷的id
     * @param aType     试题类别 category
     * @param problemId 试题的id
     * @param taskId    任务的唯一值
     */
    private static void buildNewBasicConfig(JSONObject request, String paperId, String aType, String problemId, String taskId) {
        // All seven puts share one try block, so if one throws, the later fields are skipped but
        // the partly filled request is still logged and kept by the caller.
        try {
            request.put("paper_id", paperId);
            request.put("ginger_mode", "Asynchrony");
            request.put("atype", aType);
            request.put("problem_id", problemId);
            String studentId = UserInfoConfigs.getInstance().getStudentId();
            request.put("student_id", studentId);
            request.put("task_id", taskId);
            request.put("oem_id", BuildConfigs.getInstance().getAppId());
        } catch (JSONException e) {
            Log.w(TAG, "ssound -- basic[JSONException]: " + e);
        }
        Log.w(TAG, "ssound -- basic: " + request.toString());
    }


    /**
     * 新接口组成单个请求参数
     *
     * @param taskId   任务的唯一值
     * @param paperId  试卷的id
     * @param listBean 试题数据
     * @return JSONObject
     */
    public static JSONObject singSoundRequestParams1(String taskId, String paperId, TestPaperV1Entity.DataBean.PaperPageListBean listBean) {
        // Shared fields go in before the switch, so an engine_param that matches no case still
        // returns a request holding only paper, problem, student, task and OEM ids.
        JSONObject params = new JSONObject();
        String category = listBean.getCategory();
        buildNewBasicConfig(params, paperId, category, listBean.getId(), taskId);

        String coreType = listBean.getEngine_param();
        // engine_param must be non-null, because switching on a null String throws
        // NullPointerException before any case is tried.
        switch (coreType) {
            case EN_PRED_SCORE:
                try {
                    // Carriage returns, tabs and newlines are removed without inserting a space,
                    // so "Hello\r\nworld" becomes "Helloworld". Unlike the legacy
                    // ssoundEnPredScore, this branch sends no rank.
                    params.put(CORE_TYPE, EN_PRED_SCORE).put(REF_TEXT, listBean.getEngine_text().replace("\r","")
                            .replace("\t", "")
                            .replace("\n", ""))
                            .put(PRECISION, 0.5)
                            .put(SYMBOL, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case EN_PQAN_SCORE: {
                try {


                    List<AnswersEntity> lm = new ArrayList<>();
                    List<AnswersEntity> key = new ArrayList<>();
                    List<AnswersEntity> unKey = new ArrayList<>();

                    // Fills lm, or lm, key and unKey, from the bean's engine text as described on
                    // formatLmKeyAndUnKey.
                    formatLmKeyAndUnKey(listBean, lm, key, unKey);

                    List<String> keyPointArr = listBean.getSkey_point_arr();
                    if (keyPointArr != null && !keyPointArr.isEmpty()) {
                        // Key points are appended to key with type -2, and their answer indices
                        // restart at 0, so they can repeat indices already used by entries placed
                        // in key by formatLmKeyAndUnKey.
                        formatParamsWithType(-2, lm, key, unKey, keyPointArr);
                    }

                    // Only lm and key are sent for this type.
                    params.put(CORE_TYPE, EN_PQAN_SCORE)
                            .put(RANK, 100)
                            .put(PRECISION, 0.5)
                            .put(SYMBOL, 1)
                            .put(LM, buildJsonArray(lm))
                            .put(KEY, buildJsonArray(key));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case EN_PICT_SCORE:
                try {
                    List<AnswersEntity> lm = new ArrayList<>();
                    List<AnswersEntity> key = new ArrayList<>();
                    List<AnswersEntity> unkey = new ArrayList<>();

                    formatLmKeyAndUnKey(listBean, lm, key, unkey);

                    // grade is written as the string "1", not a number, and only for the picture
                    // type.
                    params.put("grade", "1");
                    params.put(CORE_TYPE, EN_PICT_SCORE)
                            .put(RANK, 100)
                            .put(PRECISION, 0.5)
                            .put(LM, buildJsonArray(lm));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case EN_WORD_SCORE: {
                try {
                    JSONObject phones = new JSONObject();
                    StringBuilder refText = new StringBuilder();

                    List<String> sKeyPointArr = listBean.getSkey_point_arr();
                    List<String> engineTextStr = listBean.getEngineTextStr();

                    // Phones are filled only when both lists are non-empty and the same length.
                    // Key point i is paired with engine text i: keys ["a","b"] and texts ["x","y"]
                    // give refText "a,b" and phones {"a":"x","b":"y"}. Otherwise the request
                    // carries an empty refText and an empty phones object.
                    if (engineTextStr != null && !engineTextStr.isEmpty() && sKeyPointArr != null && !sKeyPointArr.isEmpty()) {
                        int size = sKeyPointArr.size();
                        int pSize = engineTextStr.size();
                        if (size == pSize) {
                            for (int i = 0; i < size; i++) {
                                String key = sKeyPointArr.get(i);
                                String value = engineTextStr.get(i);
                                // A repeated key overwrites the earlier phones entry, but refText
                                // still lists it twice.
                                phones.put(key, value);
                                refText.append(key);
                                // The comma is skipped after the last key so refText has no
                                // trailing separator.
                                if (i != size - 1) {
                                    refText.append(",");
                                }
                            }
                        }
                    }
                    params.put(CORE_TYPE, EN_WORD_SCORE)
                            .put(RANK, 100)
                            .put(PRECISION, 1)
                            .put(REF_TEXT, refText)
                            .put(PHONES, phones);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case EN_PCHE_SCORE:
                try {
                    params.put(CORE_TYPE, EN_PCHE_SCORE);
                    params.put(RANK, 100).put(PRECISION, 0.5);
                    List<AnswersEntity> lm = new ArrayList<>();
                    List<AnswersEntity> key = new ArrayList<>();
                    List<AnswersEntity> unkey = new ArrayList<>();
                    // The category is compared as the text "171", whereas the legacy
                    // ssoundEnPcheScore compares an int; both add pronScale 1 only for that
                    // category.
                    if (TextUtils.equals(listBean.getCategory(), String.valueOf(171))){
                        params.put(PRON_SCALE, 1);
                    }
                    // This type is the only one in the v1 path that sends all three arrays: lm,
                    // key and unkey.
                    formatLmKeyAndUnKey(listBean, lm, key, unkey);
                    params.put(LM, buildJsonArray(lm))
                            .put(KEY, buildJsonArray(key))
                            .put(UN_KEY, buildJsonArray(unkey));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case EN_RETELL_SCORE:
                try {
                    params.put(CORE_TYPE, EN_RETELL_SCORE);
                    params.put(RANK, 100).put(PRECISION, 0.5);
                    List<AnswersEntity> lm = new ArrayList<>();
                    List<AnswersEntity> key = new ArrayList<>();
                    List<AnswersEntity> unkey = new ArrayList<>();
                    formatLmKeyAndUnKey(listBean, lm, key, unkey);
                    // Retell sends only lm, plus symbol 1.
                    params.put(SYMBOL, 1)
                            .put(LM, buildJsonArray(lm));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        return params;
    }

    /**
     * When engineTextStr is non-empty, every string goes to lm as type -1. Otherwise the list
     * index of each engineTextArr entry becomes its type, so sub-list 0 goes to lm, 1 to key and 2
     * to unkey, and any sub-list at index 3 or later matches no branch and is dropped. For
     * example, [["a"],["b","c"],["d"],["e"]] gives lm [a], key [b,c], unkey [d], and "e" is lost.
     */
    private static void formatLmKeyAndUnKey(TestPaperV1Entity.DataBean.PaperPageListBean listBean, List<AnswersEntity> lm, List<AnswersEntity> key, List<AnswersEntity> unkey) {
        List<String> engineTextStr = listBean.getEngineTextStr();
        if (engineTextStr != null && !engineTextStr.isEmpty()) {
            formatParamsWithType(-1, lm, key, unkey, engineTextStr);
        } else {
            List<List<String>> engineTextArr = listBean.getEngineTextArr();
            if (engineTextArr != null && !engineTextArr.isEmpty()) {
                int size = engineTextArr.size();
                for (int i = 0; i < size; i++) {
                    formatParamsWithType(i, lm, key, unkey, engineTextArr.get(i));
                }

            }
        }
    }

    /**
     * Each string becomes an AnswersEntity whose answer is its index within this list as text
     * ("0", "1", …). Types 0 and -1 go to lm, 1 and -2 to key, and 2 and -3 to unKey. With any
     * other type, entities are created but none are added.
     */
    private static void formatParamsWithType(int type, List<AnswersEntity> lm, List<AnswersEntity> key, List<AnswersEntity> unKey,
                                             List<String> engineTextStr) {
        int size = engineTextStr.size();
        for (int i = 0; i < size; i++) {
            AnswersEntity answersEntity = new AnswersEntity();
            answersEntity.answer = String.valueOf(i);
            answersEntity.text = engineTextStr.get(i);
            if (type == 0) {
                lm.add(answersEntity);
            } else if (type == 1) {
                key.add(answersEntity);
            } else if (type == 2) {
                unKey.add(answersEntity);
            }else if (type == -1) {
                lm.add(answersEntity);
            }  else if (type == -2) {
                key.add(answersEntity);
            } else if (type == -3) {
                unKey.add(answersEntity);
            }
        }
    }

    /**
     * The legacy path writes literal field names, strips the same whitespace from answerStr as the
     * v1 branch does, and adds rank 100 before appending the shared fields.
     */
    public static JSONObject ssoundEnPredScore(String id, TestPaperEntity entity, PublishEntity publish) {
        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "en.pred.score")
                    .put("refText", entity.answerStr.replace("\r","")
                            .replace("\t","")
                            .replace("\n",""))
                    .put("rank", 100)
                    .put("precision", 0.5)
                    .put("symbol", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w(TAG, "ssoundEnPredScore: " + request.toString());
        return buildBasicConfig(request, id, entity, publish);
    }

    public static JSONObject ssoundEnPqanScore(String id, TestPaperEntity entity, PublishEntity publish) {
        // A null answer list returns an empty object with no shared fields at all, so callers
        // cannot tell which question it was meant for.
        List<AnswersEntity> entities = entity.answero;
        Log.w(TAG, "entities: " + entities);
        if (entities == null) {
            return new JSONObject();
        }
        // lm is a new list holding the same AnswersEntity objects in the same order.
        List<AnswersEntity> lm = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            AnswersEntity answersEntity = entities.get(i);
            lm.add(answersEntity);
        }

        // Key points come from a slash-separated string, so "a/b" yields
        // [{"text":"a"},{"text":"b"}]. String.split drops trailing empty parts, so "a/b/" also
        // yields two entries.
        String[] skeyPoints = entity.skeyPoint.split("/");
        JSONArray key = new JSONArray();

        for (String keyPoint : skeyPoints) {
            JSONObject keyJson = new JSONObject();
            try {
                keyJson.put("text", keyPoint);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            key.put(keyJson);
        }

        JSONObject request = new JSONObject();
        try {
            // Only this legacy variant sends quest_ans, and it takes the value from
            // entity.astring.
            request.put("coreType", "en.pqan.score")
                    .put("rank", 100)
                    .put("precision", 0.5)
                    .put("symbol", 1)
                    .put("quest_ans", entity.astring)
                    .put("lm", buildJsonArray(lm))
                    .put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w(TAG, "ssoundEnPqanScore: " + request.toString());
        return buildBasicConfig(request, id, entity, publish);
    }

    /**
     * en.longword.score	单词拼读评测
     */
    public static JSONObject ssoundEnWordScore(String id, TestPaperEntity entity, PublishEntity publish) {
        List<AnswersEntity> entities = entity.answero;
        Log.w(TAG, "entities: " + entities);
        if (entities == null) {
            return new JSONObject();
        }
        List<AnswersEntity> lm = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            AnswersEntity answersEntity = entities.get(i);
            lm.add(answersEntity);
        }

        // Engine text lines are split on CRLF, and the same lines joined with commas form refText,
        // so "a\r\nb" gives strs [a, b] and refText "a,b". Lines separated by a bare LF are not
        // split.
        String engineText = entity.engineText;
        String refText = "";
        String[] strs = null;
        if (!TextUtils.isEmpty(engineText)) {
            strs = engineText.split("\r\n");
            refText = engineText.replace("\r\n", ",");
        }

        JSONObject phones = new JSONObject();

        try {
            // Phones are filled only when the number of answers equals the number of lines,
            // mapping line i to the text of answer i. Any exception is swallowed, leaving whatever
            // entries were already added.
            if (strs != null && lm.size() == strs.length) {
                for (int i = 0; i < lm.size(); i++) {
                    phones.put(strs[i], lm.get(i).text);
                }
            }
        } catch (Exception e) {

        }

        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "en.longword.score")
                    .put("rank", 100)
                    .put("precision", 1)
                    .put("refText", refText)
                    .put("phones", phones);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w(TAG, "ssoundEnPqanScore: " + request.toString());
        // Unlike the other legacy builders, this one appends its shared fields through
        // buildBasicConfig2, which writes no ginger_mode.
        return buildBasicConfig2(request, id, entity, publish);
    }

    /**
     * 看图说话
     */
    public static JSONObject ssoundEnPictScore(String id, TestPaperEntity entity, PublishEntity publish) {
        List<AnswersEntity> entities = entity.answero;
        Log.w(TAG, "entities: " + entities);
        if (entities == null) {
            return new JSONObject();
        }
        List<AnswersEntity> lm = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            AnswersEntity answersEntity = entities.get(i);
            lm.add(answersEntity);
        }
        Log.w(TAG, "answer: " + lm.toString());
        // 拼接参数
        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "en.pict.score")
                    .put("rank", 100)
                    .put("precision", 0.5)
                    .put("lm", buildJsonArray(lm));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w(TAG, "ssoundEnPictScore: " + request.toString());
        return buildBasicConfig(request, id, entity, publish);
    }

    public static JSONObject ssoundEnPcheScore(String id, TestPaperEntity entity, PublishEntity publish) {
        List<AnswersEntity> entities = entity.answero;
        Log.w(TAG, "entities: " + entities);
        if (entities == null) {
            return new JSONObject();
        }
        List<AnswersEntity> lm = new ArrayList<>();
        List<AnswersEntity> key = new ArrayList<>();
        List<AnswersEntity> unkey = new ArrayList<>();
        // Answers are partitioned by their answer string: "0" goes to lm, "1" to key and "2" to
        // unkey, and any other value, including null, is dropped.
        for (int i = 0; i < entities.size(); i++) {
            AnswersEntity answersEntity = entities.get(i);
            if ("0".equals(answersEntity.answer))
                lm.add(answersEntity);
            else if ("1".equals(answersEntity.answer))
                key.add(answersEntity);
            else if ("2".equals(answersEntity.answer))
                unkey.add(answersEntity);
        }

        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "en.pche.score")
                    .put("rank", 100)
                    .put("lm", buildJsonArray(lm))
                    .put("precision", 0.5)
                    .put("key", buildJsonArray(key))
                    .put("unkey", buildJsonArray(unkey));
            // This check runs inside the same try block, so a failure in an earlier put also skips
            // pronScale.
            boolean isCategory171 = entity.category == 171;
            if (isCategory171) {
                request.put("pronScale", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w(TAG, "ssoundEnPcheScore: " + request.toString());
        return buildBasicConfig(request, id, entity, publish);
    }

    public static JSONObject ssoundEeRetellScore(String id, TestPaperEntity entity, PublishEntity publish) {

        List<AnswersEntity> entities = entity.answero;
        Log.w(TAG, "entities: " + entities);
        if (entities == null) {
            return new JSONObject();
        }
        List<AnswersEntity> lm = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            AnswersEntity answersEntity = entities.get(i);
            lm.add(answersEntity);
        }

        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "en.retell.score")
                    .put("rank", 100)
                    .put("precision", 0.5)
                    .put("symbol", 1)
                    .put("lm", buildJsonArray(lm));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w(TAG, "ssoundEeRetellScore: " + request.toString());
        return buildBasicConfig(request, id, entity, publish);
    }


    /**
     * Mutates and returns the same request object. Both paper_id and problem_id take the single id
     * argument, and atype is the entity's numeric category. If a put fails, the partly filled
     * request is returned without the final log line.
     */
    private static JSONObject buildBasicConfig(JSONObject request, String id, TestPaperEntity entity, PublishEntity publish) {
        try {
            request.put("paper_id", id);
            request.put("ginger_mode", "Asynchrony");
            request.put("atype", entity.category);
            request.put("problem_id", id);
            request.put("student_id", UserInfoConfigs.getInstance().getStudentId());
            request.put("task_id", publish.taskId);
            request.put("oem_id", BuildConfigs.getInstance().getAppId());
        } catch (JSONException e) {
            Log.w(TAG, "ssound -- basic[JSONException]: " + e);
            return request;
        }
        Log.w(TAG, "ssound -- basic: " + request.toString());

        return request;
    }

    /**
     * Identical to buildBasicConfig except that it never writes ginger_mode.
     */
    private static JSONObject buildBasicConfig2(JSONObject request, String id, TestPaperEntity entity, PublishEntity publish) {
        try {
            request.put("paper_id", id);
            request.put("atype", entity.category);
            request.put("problem_id", id);
            request.put("student_id", UserInfoConfigs.getInstance().getStudentId());
            request.put("task_id", publish.taskId);
            request.put("oem_id", BuildConfigs.getInstance().getAppId());
        } catch (JSONException e) {
            Log.w(TAG, "ssound -- basic[JSONException]: " + e);
            return request;
        }
        Log.w(TAG, "ssound -- basic: " + request.toString());
        return request;
    }

    /**
     * A null list yields an empty array. Each entity contributes only its text, so answer values
     * are not sent. A null text yields {} because JSONObject.put with a null value removes the
     * key.
     */
    private static JSONArray buildJsonArray(List<AnswersEntity> answers) {
        if (answers == null) {
            return new JSONArray();
        }

        JSONArray imArray = new JSONArray();
        for (int i = 0; i < answers.size(); i++) {
            JSONObject imJson = new JSONObject();
            try {
                imJson.put("text", answers.get(i).text);
                imArray.put(imJson);
            } catch (JSONException e) {
                continue;
            }
        }
        Log.w(TAG, "json array: " + imArray.toString());
        return imArray;
    }
}
