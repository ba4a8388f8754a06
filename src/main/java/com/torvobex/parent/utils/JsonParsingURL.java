/*
 * Builds the full set of server endpoint URLs for one app variant. Each instance field joins a
 * base URL with a fixed API path, once, when the object is constructed; getDomainurl picks the
 * base from the build's application ID. The static base constants are set at class initialisation,
 * before any instance initialiser calls getDomainurl. A few fields use a fixed host instead of the
 * chosen base.
 */
package com.torvobex.parent.utils;

import com.torvobex.parent.BuildConfig;

public class JsonParsingURL {

	/**
	 * One base URL per supported application ID, and getDomainurl maps each ID to exactly one of
	 * them. Each ends with a slash, so an API path can be appended directly.
	 */
	public static final String MySchoolTrackerDomain_Url = "https://app.brand-six.example/";
	public static final String SpotMySchoolBusDomain_Url = "https://www.app.brand-four.example/";
	public static final String TorvoBex_Url = "https://app.brand-one.example/";
	public static final String tamedu_Url = "https://portal.brand-two.example/";
	public static final String vigilschool_Url = "https://app.brand-five.example/";
	public static final String SafeStudentDomain_Url = "https://www.brand-three.example/";
	public static final String ifollow = "https://app.brand-seven.example/";
	public static final String datatelsolutions = "https://brand-eight.example/";
	public static final String zeniths = "https://portal.brand-nine.example/";

	/**
	 * This field is initialised first, so the fields further down that read domainURL, such as
	 * save_payment, see the resolved base. A field reading domainURL above this line would get
	 * null and build a URL starting with "null". Reassigning domainURL later does not change
	 * fields already built.
	 */
	public String domainURL = getDomainurl();
	/**
	 * Every getDomainurl call returns the same value, because it depends only on the compile-time
	 * application ID. For com.tamedu.parent this field becomes tamedu_Url followed by
	 * api/busfare/braintreepayment.
	 */
	public String braintreepayment = getDomainurl() + "api/busfare/braintreepayment";
	public String routeRelocateUrl = getDomainurl() + "api/route/sharelocation";
	public String notifSettings_url = getDomainurl() + "api/parentnotification/settings";
	public String notifSettingsUpdate_url = getDomainurl() + "api/parentnotification/update";
	public String parent_register = getDomainurl() + "api/parent/register";
	public String getbusfareamounturl = getDomainurl() + "api/registeredstudent/getbusfareamount";
	public String studentReg = getDomainurl() + "api/student/register";
	public String busfarePeriodUrl = getDomainurl() + "api/student/register/getbusfareperiods";
	public String school_list = getDomainurl() + "api/school/list_private_school";
	public String newamounturl = getDomainurl() + "api/student/register/getbusfareamount";
	public String view_reg_stud = getDomainurl() + "api/student/register/view";
	/**
	 * The two payment servlet URLs use fixed hosts and ignore the build's application ID.
	 */
	public String sandbox_URl = "https://uat-NeO.network.ae/direcpay/secure/PaymentTxnServlet";
	public String live_URl = "https://NeO.network.ae/direcpay/secure/PaymentTxnServlet";

	public String decryptStudRegUrl = getDomainurl()
			+ "api/registeredstudent/decrypt";
	public String absent_days_url = getDomainurl()
			+ "api/attendance/studentbus";
	/**
	 * Like most fields here, it calls getDomainurl again rather than reusing domainURL.
	 */
	public String loginURl = getDomainurl() + "api/login/parent";
	public String imageURL = getDomainurl();

	public String forgotPwdURI = getDomainurl()
			+ "api/user/forgotpassword";
	/**
	 * Fixed host, independent of the chosen base URL.
	 */
	public String logoutURI = "http://legacy-crm.example/ApiCrm/vtParentLogout";
	public String changepwdURI = getDomainurl()
			+ "api/user/changepassword";

	public String trackSchoolRunning = getDomainurl()
			+ "api/track/running";
	public String studentBusAttendance = getDomainurl()
			+ "parentApi/StudentBusAttendance";
	public String absentCountURI = getDomainurl() + "api/attendance/absentdays";

	public String cancel_leave = getDomainurl() + "api/leave/cancel";
	public String routeBasedStudent = getDomainurl()
			+ "api/route/based_students";
	public String attendanceMark = getDomainurl()
			+ "api/attendance/attendancestatus";

	public String announcement_list = getDomainurl() + "api/announcement/latest";
	/**
	 * Reads the already-initialised domainURL instead of calling getDomainurl, and gets the same
	 * base string.
	 */
	public String save_payment = domainURL + "api/busfare/savetransaction";
	public String loginURl_demo = getDomainurl() + "api/login/parent_demo";

	public String add_msg_thread = getDomainurl() + "api/message/new";
	public String continuousURI = getDomainurl() + "api/track/currentlocation";
	public String msg_thread = getDomainurl() + "api/message/list";
	public String teacher_list = getDomainurl() + "api/teacher/list";
	public String send_message = getDomainurl() + "api/message/reply";
	public String change_loc = getDomainurl()
			+ "api/pickpoint/relocation_request";

	public String trackDailyLocation = getDomainurl()
			+ "api/attendance/daily_location";
	public String guardian_list_url = getDomainurl() + "api/gaurdian/list";
	public String switch_loc = getDomainurl() + "api/pickpoint/switch";
	public String resend_token = getDomainurl() + "api/parent/resendverificationcode";
	public String parent_verify = getDomainurl() + "api/parent/verify";
	public String regStud_list_url = getDomainurl() + "api/student/register/list";
	public String message_details = getDomainurl() + "api/message/detail";
	public String busfareURI_old = getDomainurl() + "api/busfare/index";
	public String busfareURI = getDomainurl() + "api/busfare/busfare";

	public String studentIDCardLog = getDomainurl() + "api/tagvendor/studentcardlog";
	/**
	 * Holds only an API path with no base URL prepended, unlike the fields around it.
	 */
	public String stCardLog = "api/tagvendor/stcardlog";
	public String studentIDRequest = getDomainurl() + "api/tagvendor/newrequest";
	public String purchaseStudentList = getDomainurl() + "api/wallet/balance_by_parent";
	public String rechargebyStudent = getDomainurl() + "api/wallet/recharge_by_student";
	public String purchasebyStudent = getDomainurl() + "api/wallet/transaction_by_student";
	public String totalPrice = getDomainurl() + "api/wallet/transaction_by_student";
	public String updateDetails = getDomainurl() + "api/student/mobileupdate";
	public String viewStudent = getDomainurl() + "api/student/search";
	public String resetpassword = getDomainurl() + "api/user/resetpassword";
	public String leave_application = getDomainurl() + "api/leave/apply";
	public String leave_details = getDomainurl() + "api/leave/list";
	public String current_academicyear_details = getDomainurl() + "api/academicyear/current";
	public String update_guardian = getDomainurl() + "api/gaurdian/update";
	public String delete_guardian = getDomainurl() + "api/gaurdian/delete";
    public String add_guardian = getDomainurl() + "api/gaurdian/add";
	public String classUrl = getDomainurl() + "api/classes/list";
	public String shiftUrl = getDomainurl() + "api/shift/list";
	public String divisionUrl = getDomainurl() + "api/classes/divisionlist";
	public String parent_update = getDomainurl() + "api/user/myprofileupdate";
	public String student_list_api = getDomainurl() + "api/student/studentlist";
	public String continuousURI_for_parent = getDomainurl() + "api/track/currentlocationforparent";
	public String notification_url = getDomainurl() + "api/notification/user_history";
	public String notification_delete_url = getDomainurl() + "api/notification/bulk_delete";
	public String send_token_requesturl = getDomainurl() + "api/user/verify_email";
	public String send_verification_requesturl = getDomainurl() + "api/user/resend_verification_code";
	public String tmprofileupdate_url = getDomainurl() + "api/user/update";

	/**
	 * These two also depend on domainURL having been initialised above them.
	 */
	public String profile_viewURI = domainURL + "api/user/view";
	public String profile_image_updateURI = domainURL + "api/user/profile_pic";

	/**
	 * Chooses the base URL by comparing BuildConfig.APPLICATION_ID against nine package names in
	 * order and returning the matching constant. It is called from instance field initialisers, so
	 * it must read only static state, because instance fields are not yet set when it runs. If no
	 * name matches it returns the empty string, and every endpoint then holds only its path; for
	 * example, loginURl becomes api/login/parent.
	 */
	String getDomainurl() {

		String url = "";

		// The comparisons run top to bottom and the first match wins. The IDs are all different,
		// so at most one branch can match.
		if (BuildConfig.APPLICATION_ID.equals("com.torvobex.parent")) {
			url = TorvoBex_Url;
		} else if (BuildConfig.APPLICATION_ID
				.equals("com.tamedu.parent")) {
			url = tamedu_Url;
		} else if (BuildConfig.APPLICATION_ID
				.equals("com.safestudent.parent")) {
			url = SafeStudentDomain_Url;
		} else if (BuildConfig.APPLICATION_ID
				.equals("com.spotmyschoolbus.parent")) {
			url = SpotMySchoolBusDomain_Url;
		} else if (BuildConfig.APPLICATION_ID
				.equals("com.vigilschool.parent")) {
			url = vigilschool_Url;
		} else if (BuildConfig.APPLICATION_ID
				.equals("com.myschooltracker.parent")) {
			url = MySchoolTrackerDomain_Url;
		}else if (BuildConfig.APPLICATION_ID
						.equals("com.ifollow.parent")) {
			url = ifollow;
		}else if (BuildConfig.APPLICATION_ID
				.equals("com.datatelsolutionsuae.parent")) {
			url = datatelsolutions;
		}else if (BuildConfig.APPLICATION_ID
				.equals("com.zeniths.parent")) {
			url = zeniths;
		}

		return url;
	}

}
