/*
 * Defines string constants that serve as intent action names, one for each destination that
 * receives images or videos picked from the local media screens. Image and video constants come in
 * matching pairs for the same destinations, such as resources, net disk, universal upload, AMS and
 * the student and teacher work uploads. Within a pair, the text differs only in the PICK or
 * VIDEO_PICK segment. Most values end with the same suffix, but ACTION_SELECT_VIDEO's value does
 * not, so its text cannot be derived from its field name the way the others can. Matching works on
 * the string's content, so a value must stay identical wherever the same action is set on an
 * intent and checked.
 */
package net.cylalix.app.eyu.ui.loacl.media;

/**
 * Holds only public static final String fields initialised with literals, so they are compile-time
 * constants that Java copies into each class that reads them. After a value is edited, every class
 * that references it must be recompiled to see the change. There is no instance state and no
 * method.
 */
public class Action {

	// 选择图片，把数据传递给MainActivity
	public static final String ACTION_PICK = "net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_henan";

	// 多选图片，把数据传递给MainActivity
	public static final String ACTION_MULTIPLE_PICK = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_JIAXIAOBANG_henan";

	// 多选图片，把数据传递给WebViewActivity
	public static final String ACTION_MULTIPLE_PICK_DEFAULT = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_henan";

	// 多选图片，数据传递给成绩在线上传
	public static final String ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD_JIAXIAOBANG_henan";

	// 多选图片，数据传递给我的资源、备课分享、班级资源分享、云盘
	public static final String ACTION_MULTIPLE_PICK_TO_RESOURCES = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_henan";

	// 多选图片，数据传递给网盘（页面内3个上传按钮）
	public static final String ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_henan";

	// 多选图片，数据传递给通用上传
	public static final String ACTION_MULTIPLE_PICK_TO_UNIVERSAL = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_henan";

	// 多选图片，数据传递给优品堂记录页面
	public static final String ACTION_MULTIPLE_PICK_TO_AMS = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_AMS_JIAXIAOBANG_henan";

	// 多选图片，数据传递给课后辅导上传
	public static final String ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_henan";
	// 多选图片，数据传递给学生作业再次上传
	public static final String ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_henan";
	// 多选图片，数据传递给学生作业补传上传
	public static final String ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_henan";

	// 多选图片，数据传递给老师课后批改上传
	public static final String ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_henan";
	// 多选图片，数据传递给老师作业批改上传
	public static final String ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_henan";

	/** 多选视频，数据传递给我的资源、备课分享、班级资源分享、云盘 */
	public static final String ACTION_VIDEO_PICK_TO_RESOURCES = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_henan";

	/** 多选视频，数据传递给网盘（页面内3个上传按钮） */
	public static final String ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_henan";

	/** 多选视频，数据传递给通用上传 */
	public static final String ACTION_VIDEO_PICK_TO_UNIVERSAL = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_henan";

	/** 多选视频，数据传递给通用上传 优品堂记录页面 */
	public static final String ACTION_VIDEO_PICK_TO_AMS = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_AMS_JIAXIAOBANG_henan";

	/** 多选视频，数据传递给课后辅导上传 */
	public static final String ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_henan";
	/** 多选视频，数据传递给学生作业再次上传 */
	public static final String ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_henan";
	/** 多选视频，数据传递给学生作业补传上传 */
	public static final String ACTION_VIDEO_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_henan";

	/** 多选视频，数据传递给老师课后批改上传 */
	public static final String ACTION_VIDEO_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_henan";
	/** 多选视频，数据传递给老师作业批改上传 */
	public static final String ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_henan";

	/** 选择视频，把数据传递给MainActivity */
	public static final String ACTION_SELECT_VIDEO = "net.cylalix.app.eyu.ACTION_VIDEO_PICK";

	/** 多选视频，数据传递给WebViewActivity */
	public static final String ACTION_VIDEO_PICK_DEFAULT = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_DEFAULT_JIAXIAOBANG_henan";
}
