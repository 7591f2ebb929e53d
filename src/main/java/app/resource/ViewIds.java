/*
 * Holds a flat table of named integer identifiers, one public static final int per name, with no
 * methods and no state beyond these constants. The values run without gaps from 2131361792 up to
 * 2131362287, one step per constant. They follow the names sorted by plain character code, so the
 * 496 entries form a dense, strictly increasing sequence in which no two names share a value. Each
 * value is a compile-time constant, so it can serve directly as a switch case label. Nothing is
 * computed at run time; the class only supplies numbers under readable names.
 */
package app.resource;

/**
 * Declared final so it cannot be subclassed, and every member is static, so callers reach a value
 * as ViewIds.NAME without an instance. The one rule to keep is the numbering: each value equals
 * 2131361792 plus the constant's zero-based position in the sorted list, so SHIFT, sixth in the
 * list at position 5, gets 2131361792 + 5 = 2131361797. Because the fields are compile-time
 * constants, Java copies their numbers into any class that reads them when that class is compiled.
 * Changing a value here therefore does not reach such classes until they are recompiled too.
 */
public final class ViewIds {
    /**
     * Opens the sequence at 2131361792. The uppercase names come first because every capital
     * letter has a lower character code than every lowercase letter, so ALT through SYM take
     * positions 0 to 9 before any lowercase name begins.
     */
    public static final int ALT = 2131361792;
    public static final int CTRL = 2131361793;
    public static final int FUNCTION = 2131361794;
    public static final int META = 2131361795;
    public static final int NO_DEBUG = 2131361796;
    public static final int SHIFT = 2131361797;
    public static final int SHOW_ALL = 2131361798;
    public static final int SHOW_PATH = 2131361799;
    public static final int SHOW_PROGRESS = 2131361800;
    public static final int SYM = 2131361801;
    /**
     * First lowercase name, at position 10, one step after SYM at 2131361801. From here names are
     * compared character by character. accelerate precedes the accessibility names because both
     * start with acce, and then 'l' in the fifth place sorts before 's'.
     */
    public static final int accelerate = 2131361802;
    public static final int accessibility_action_clickable_span = 2131361803;
    /**
     * The numbered custom actions follow string order, not numeric order. After _0 and _1 come _10
     * through _19 at 2131361806 to 2131361815, and only then _2 at 2131361816. To find action n,
     * go by the name rather than assuming the value grows with n; _9, for instance, closes the run
     * at 2131361835.
     */
    public static final int accessibility_custom_action_0 = 2131361804;
    public static final int accessibility_custom_action_1 = 2131361805;
    public static final int accessibility_custom_action_10 = 2131361806;
    public static final int accessibility_custom_action_11 = 2131361807;
    public static final int accessibility_custom_action_12 = 2131361808;
    public static final int accessibility_custom_action_13 = 2131361809;
    public static final int accessibility_custom_action_14 = 2131361810;
    public static final int accessibility_custom_action_15 = 2131361811;
    public static final int accessibility_custom_action_16 = 2131361812;
    public static final int accessibility_custom_action_17 = 2131361813;
    public static final int accessibility_custom_action_18 = 2131361814;
    public static final int accessibility_custom_action_19 = 2131361815;
    /**
     * Position 24. _2 lands here because the comparison stops at the first differing character,
     * and '2' sorts after the '1' that begins _10 to _19. _20 to _29 then follow directly, and _3
     * comes only after them, at 2131361827.
     */
    public static final int accessibility_custom_action_2 = 2131361816;
    public static final int accessibility_custom_action_20 = 2131361817;
    public static final int accessibility_custom_action_21 = 2131361818;
    public static final int accessibility_custom_action_22 = 2131361819;
    public static final int accessibility_custom_action_23 = 2131361820;
    public static final int accessibility_custom_action_24 = 2131361821;
    public static final int accessibility_custom_action_25 = 2131361822;
    public static final int accessibility_custom_action_26 = 2131361823;
    public static final int accessibility_custom_action_27 = 2131361824;
    public static final int accessibility_custom_action_28 = 2131361825;
    public static final int accessibility_custom_action_29 = 2131361826;
    public static final int accessibility_custom_action_3 = 2131361827;
    public static final int accessibility_custom_action_30 = 2131361828;
    public static final int accessibility_custom_action_31 = 2131361829;
    public static final int accessibility_custom_action_4 = 2131361830;
    public static final int accessibility_custom_action_5 = 2131361831;
    public static final int accessibility_custom_action_6 = 2131361832;
    public static final int accessibility_custom_action_7 = 2131361833;
    public static final int accessibility_custom_action_8 = 2131361834;
    public static final int accessibility_custom_action_9 = 2131361835;
    /**
     * Position 44, value 2131361836. action_bar precedes action_bar_activity_content because a
     * name that is a prefix of a longer one sorts first. The whole action_ group precedes actions
     * at 2131361855, since at the seventh character '_' has a lower code than 's'.
     */
    public static final int action_bar = 2131361836;
    public static final int action_bar_activity_content = 2131361837;
    public static final int action_bar_container = 2131361838;
    public static final int action_bar_root = 2131361839;
    public static final int action_bar_spinner = 2131361840;
    public static final int action_bar_subtitle = 2131361841;
    public static final int action_bar_title = 2131361842;
    public static final int action_container = 2131361843;
    public static final int action_context_bar = 2131361844;
    public static final int action_divider = 2131361845;
    public static final int action_image = 2131361846;
    public static final int action_menu_divider = 2131361847;
    public static final int action_menu_presenter = 2131361848;
    public static final int action_mode_bar = 2131361849;
    public static final int action_mode_bar_stub = 2131361850;
    public static final int action_mode_close_button = 2131361851;
    public static final int action_settings = 2131361852;
    public static final int action_text = 2131361853;
    public static final int action_websearch = 2131361854;
    public static final int actions = 2131361855;
    public static final int activity_chooser_view_content = 2131361856;
    public static final int adView = 2131361857;
    public static final int add = 2131361858;
    public static final int adjust_height = 2131361859;
    public static final int adjust_width = 2131361860;
    public static final int alertTitle = 2131361861;
    public static final int aligned = 2131361862;
    public static final int all = 2131361863;
    public static final int always = 2131361864;
    public static final int animateToEnd = 2131361865;
    public static final int animateToStart = 2131361866;
    public static final int asConfigured = 2131361867;
    public static final int async = 2131361868;
    /**
     * auto at 2131361869 precedes autoComplete as its prefix, and autoComplete precedes its two
     * longer forms the same way. autoCompleteToEnd precedes autoCompleteToStart because 'E' sorts
     * before 'S', so the four names take successive values through 2131361872.
     */
    public static final int auto = 2131361869;
    public static final int autoComplete = 2131361870;
    public static final int autoCompleteToEnd = 2131361871;
    public static final int autoCompleteToStart = 2131361872;
    public static final int background = 2131361873;
    public static final int barrier = 2131361874;
    public static final int baseline = 2131361875;
    public static final int beginOnFirstDraw = 2131361876;
    public static final int beginning = 2131361877;
    public static final int blocking = 2131361878;
    public static final int bottom = 2131361879;
    public static final int bottom_layout = 2131361880;
    public static final int bounce = 2131361881;
    public static final int browser_actions_header_text = 2131361882;
    public static final int browser_actions_menu_item_icon = 2131361883;
    public static final int browser_actions_menu_item_text = 2131361884;
    public static final int browser_actions_menu_items = 2131361885;
    public static final int browser_actions_menu_view = 2131361886;
    /**
     * btnClose at 2131361887 precedes btn_choose_simp_or_trad at 2131361915 because capital 'C'
     * has a lower code than '_', and '_' in turn is lower than every lowercase letter. So the
     * names with a capital right after btn form one block, positions 95 to 122, and the underscore
     * spellings form the next, positions 123 to 148.
     */
    public static final int btnClose = 2131361887;
    public static final int btnCopy = 2131361888;
    public static final int btnDstShare = 2131361889;
    public static final int btnDstShareCircleContainer = 2131361890;
    public static final int btnDstSpeak = 2131361891;
    public static final int btnDstToggleScreen = 2131361892;
    public static final int btnFavorite = 2131361893;
    public static final int btnFromOCR = 2131361894;
    public static final int btnInput = 2131361895;
    public static final int btnInsert = 2131361896;
    public static final int btnLeftEdit = 2131361897;
    public static final int btnLeftLocaleMenu = 2131361898;
    public static final int btnLeftMenu = 2131361899;
    public static final int btnLeftPhonetic = 2131361900;
    public static final int btnLocales = 2131361901;
    public static final int btnLocalesViewContainer = 2131361902;
    public static final int btnMenu = 2131361903;
    public static final int btnPhonetic = 2131361904;
    public static final int btnRightEdit = 2131361905;
    public static final int btnRightLocaleMenu = 2131361906;
    public static final int btnRightPhonetic = 2131361907;
    public static final int btnSpeak = 2131361908;
    public static final int btnSrcShare = 2131361909;
    public static final int btnSrcShareCircleContainer = 2131361910;
    public static final int btnSrcSpeak = 2131361911;
    public static final int btnSrcToggleScreen = 2131361912;
    public static final int btnToOCR = 2131361913;
    public static final int btnTrash = 2131361914;
    public static final int btn_choose_simp_or_trad = 2131361915;
    public static final int btn_clear = 2131361916;
    public static final int btn_def_speak = 2131361917;
    public static final int btn_dialect = 2131361918;
    public static final int btn_dict = 2131361919;
    public static final int btn_done = 2131361920;
    public static final int btn_facebook_page = 2131361921;
    public static final int btn_from = 2131361922;
    public static final int btn_like = 2131361923;
    public static final int btn_ocr = 2131361924;
    public static final int btn_pdf = 2131361925;
    public static final int btn_remove = 2131361926;
    public static final int btn_sd_permission = 2131361927;
    public static final int btn_setting = 2131361928;
    public static final int btn_setting_translation = 2131361929;
    public static final int btn_share = 2131361930;
    public static final int btn_speak = 2131361931;
    public static final int btn_speak_translation = 2131361932;
    public static final int btn_speak_word = 2131361933;
    public static final int btn_to = 2131361934;
    public static final int btn_tour = 2131361935;
    public static final int btn_tranlate = 2131361936;
    public static final int btn_trans = 2131361937;
    public static final int btn_translation_pdf = 2131361938;
    public static final int btn_twitter_follow = 2131361939;
    public static final int btn_twitter_share = 2131361940;
    /**
     * button follows every btn name because its second character 'u' sorts after 't'. button,
     * button2 and button3 then run from 2131361941 to 2131361943, the bare name first as the
     * shorter prefix.
     */
    public static final int button = 2131361941;
    public static final int button2 = 2131361942;
    public static final int button3 = 2131361943;
    public static final int buttonPanel = 2131361944;
    public static final int cache_measures = 2131361945;
    public static final int cantonese = 2131361946;
    public static final int center = 2131361947;
    public static final int center_horizontal = 2131361948;
    public static final int center_vertical = 2131361949;
    public static final int chain = 2131361950;
    public static final int chains = 2131361951;
    public static final int checkbox = 2131361952;
    public static final int checked = 2131361953;
    public static final int chronometer = 2131361954;
    /**
     * The cl names with a capital third character, clAdsContainer to clStopContainer at 2131361955
     * to 2131361969, sort ahead of clip_horizontal because capitals precede 'i'. Adding or
     * removing one of them would shift clip_horizontal and every later value by one.
     */
    public static final int clAdsContainer = 2131361955;
    public static final int clBlackAlphaView = 2131361956;
    public static final int clBottomLine = 2131361957;
    public static final int clHeader = 2131361958;
    public static final int clInsertContainer = 2131361959;
    public static final int clLeftContainer = 2131361960;
    public static final int clLine = 2131361961;
    public static final int clLocales = 2131361962;
    public static final int clMenu = 2131361963;
    public static final int clMenuButton = 2131361964;
    public static final int clMenuContainer = 2131361965;
    public static final int clPlusingCircle = 2131361966;
    public static final int clRightContainer = 2131361967;
    public static final int clRoundMenu = 2131361968;
    public static final int clStopContainer = 2131361969;
    public static final int clip_horizontal = 2131361970;
    public static final int clip_vertical = 2131361971;
    public static final int collapseActionView = 2131361972;
    public static final int com_mixpanel_android_button_exit_wrapper = 2131361973;
    public static final int com_mixpanel_android_image_close = 2131361974;
    public static final int com_mixpanel_android_notification_bottom_wrapper = 2131361975;
    public static final int com_mixpanel_android_notification_button = 2131361976;
    public static final int com_mixpanel_android_notification_gradient = 2131361977;
    public static final int com_mixpanel_android_notification_image = 2131361978;
    public static final int com_mixpanel_android_notification_second_button = 2131361979;
    public static final int com_mixpanel_android_notification_subtext = 2131361980;
    public static final int com_mixpanel_android_notification_title = 2131361981;
    public static final int constraintLayout = 2131361982;
    public static final int constraintLayout2 = 2131361983;
    public static final int constraintLayout3 = 2131361984;
    public static final int constraintLayout4 = 2131361985;
    public static final int container = 2131361986;
    public static final int content = 2131361987;
    public static final int contentPanel = 2131361988;
    public static final int contentView = 2131361989;
    public static final int content_frame = 2131361990;
    public static final int cos = 2131361991;
    public static final int custom = 2131361992;
    public static final int customPanel = 2131361993;
    public static final int cvSelectorContainer = 2131361994;
    public static final int cvStopContainer = 2131361995;
    public static final int cvStopWhiteContainer = 2131361996;
    public static final int dark = 2131361997;
    public static final int decelerate = 2131361998;
    public static final int decelerateAndComplete = 2131361999;
    /**
     * decor_content_parent is the entry whose value reaches 2131362000, at position 208. Values
     * are positions, not fixed labels. If a number rather than a name is kept anywhere, an
     * insertion earlier in this list would make that number point to a different name.
     */
    public static final int decor_content_parent = 2131362000;
    public static final int defaultStrategy = 2131362001;
    public static final int default_activity_button = 2131362002;
    public static final int deltaRelative = 2131362003;
    public static final int dependency_ordering = 2131362004;
    public static final int details_label = 2131362005;
    public static final int dialog_button = 2131362006;
    public static final int dictFragment = 2131362007;
    public static final int dimensions = 2131362008;
    public static final int direct = 2131362009;
    public static final int disableHome = 2131362010;
    public static final int disablePostScroll = 2131362011;
    public static final int disableScroll = 2131362012;
    public static final int dragDown = 2131362013;
    public static final int dragEnd = 2131362014;
    public static final int dragLeft = 2131362015;
    public static final int dragRight = 2131362016;
    public static final int dragStart = 2131362017;
    public static final int dragUp = 2131362018;
    public static final int drawer_layout = 2131362019;
    public static final int easeIn = 2131362020;
    public static final int easeInOut = 2131362021;
    public static final int easeOut = 2131362022;
    public static final int edit_query = 2131362023;
    public static final int end = 2131362024;
    public static final int etInput = 2131362025;
    public static final int etInputPlaceHolder = 2131362026;
    public static final int et_hack_view = 2131362027;
    public static final int et_text_editor = 2131362028;
    public static final int et_translation_text_editor = 2131362029;
    public static final int et_word_def_view = 2131362030;
    public static final int expand_activities_button = 2131362031;
    public static final int expanded_menu = 2131362032;
    public static final int favoriteFragment = 2131362033;
    public static final int fill = 2131362034;
    public static final int fill_horizontal = 2131362035;
    public static final int fill_vertical = 2131362036;
    public static final int flip = 2131362037;
    public static final int fontSizeContainer = 2131362038;
    public static final int fontSizeMax = 2131362039;
    public static final int fontSizeMin = 2131362040;
    public static final int fontSizeSB = 2131362041;
    public static final int footerView = 2131362042;
    public static final int forever = 2131362043;
    public static final int fragmentLocales = 2131362044;
    public static final int fragmentMenu = 2131362045;
    public static final int gone = 2131362046;
    public static final int graph = 2131362047;
    public static final int graph_wrap = 2131362048;
    public static final int group_divider = 2131362049;
    public static final int grouping = 2131362050;
    public static final int groups = 2131362051;
    public static final int headerView = 2131362052;
    public static final int historyFragment = 2131362053;
    public static final int home = 2131362054;
    public static final int homeAsUp = 2131362055;
    public static final int honorRequest = 2131362056;
    public static final int icon = 2131362057;
    public static final int icon_group = 2131362058;
    public static final int icon_only = 2131362059;
    public static final int ifRoom = 2131362060;
    public static final int ignore = 2131362061;
    public static final int ignoreRequest = 2131362062;
    public static final int image = 2131362063;
    public static final int imageView = 2131362064;
    public static final int imageView3 = 2131362065;
    public static final int info = 2131362066;
    public static final int inputExtractAccessories = 2131362067;
    public static final int inputExtractAction = 2131362068;
    public static final int invisible = 2131362069;
    public static final int italic = 2131362070;
    public static final int item_touch_helper_previous_elevation = 2131362071;
    public static final int ivEmoji = 2131362072;
    public static final int ivIcon = 2131362073;
    public static final int ivLeftIcon = 2131362074;
    public static final int ivOCRIcon = 2131362075;
    public static final int japanese = 2131362076;
    public static final int jumpToEnd = 2131362077;
    public static final int jumpToStart = 2131362078;
    public static final int kb_ll_container = 2131362079;
    public static final int korean = 2131362080;
    public static final int label = 2131362081;
    public static final int layout = 2131362082;
    public static final int left = 2131362083;
    public static final int left_drawer = 2131362084;
    public static final int light = 2131362085;
    /**
     * Digits sort before letters, so line1 and line3 both come before linear, with '1' before '3'.
     * linear then comes before linearLayout because a prefix sorts first, which gives the run
     * 2131362086 to 2131362089.
     */
    public static final int line1 = 2131362086;
    public static final int line3 = 2131362087;
    public static final int linear = 2131362088;
    public static final int linearLayout = 2131362089;
    public static final int linearLayout2 = 2131362090;
    public static final int listMode = 2131362091;
    public static final int listView = 2131362092;
    public static final int list_item = 2131362093;
    public static final int llDst = 2131362094;
    public static final int llLocalesContainer = 2131362095;
    public static final int llMenu = 2131362096;
    public static final int llSrc = 2131362097;
    public static final int ll_definition_text_container = 2131362098;
    public static final int ll_font_preview = 2131362099;
    public static final int ll_main_container = 2131362100;
    public static final int ll_main_translation_container = 2131362101;
    public static final int ll_romanize_text_container = 2131362102;
    public static final int ll_sub_container = 2131362103;
    public static final int ll_translation = 2131362104;
    public static final int loadingIndicatorView = 2131362105;
    public static final int loadingIndicatorViewContainer = 2131362106;
    public static final int lvItems = 2131362107;
    public static final int lv_like_words_view = 2131362108;
    public static final int lv_like_words_view_container = 2131362109;
    public static final int main_content_frame = 2131362110;
    public static final int mandarin = 2131362111;
    public static final int menu_item_share = 2131362112;
    public static final int message = 2131362113;
    public static final int middle = 2131362114;
    public static final int motion_base = 2131362115;
    public static final int multiply = 2131362116;
    public static final int never = 2131362117;
    public static final int nonExistent = 2131362118;
    public static final int none = 2131362119;
    public static final int normal = 2131362120;
    public static final int notification_background = 2131362121;
    public static final int notification_main_column = 2131362122;
    public static final int notification_main_column_container = 2131362123;
    /**
     * off, on and one are adjacent. off precedes on because 'f' sorts before 'n' at the second
     * character, and on precedes one as its prefix, giving 2131362124, 2131362125 and 2131362126.
     */
    public static final int off = 2131362124;
    public static final int on = 2131362125;
    public static final int one = 2131362126;
    public static final int packed = 2131362127;
    public static final int parent = 2131362128;
    public static final int parentPanel = 2131362129;
    public static final int parentRelative = 2131362130;
    public static final int path = 2131362131;
    public static final int pathRelative = 2131362132;
    public static final int pb_cjk_progress = 2131362133;
    public static final int pb_like_word_view = 2131362134;
    public static final int percent = 2131362135;
    public static final int position = 2131362136;
    public static final int postLayout = 2131362137;
    public static final int progress_circular = 2131362138;
    public static final int progress_horizontal = 2131362139;
    public static final int pvDst = 2131362140;
    public static final int pvSrc = 2131362141;
    public static final int radio = 2131362142;
    public static final int ratio = 2131362143;
    public static final int rb_dot1 = 2131362144;
    public static final int rb_dot2 = 2131362145;
    public static final int rb_dot3 = 2131362146;
    public static final int rbtnLeftRecording = 2131362147;
    public static final int rbtnRightRecording = 2131362148;
    public static final int rectangles = 2131362149;
    /**
     * recyclerView at 2131362150 and recycler_view at 2131362151 differ only at their ninth
     * character. Capital 'V' has a lower code than '_', which fixes this order, and the two names
     * remain distinct constants with distinct values.
     */
    public static final int recyclerView = 2131362150;
    public static final int recycler_view = 2131362151;
    public static final int relativeLayout = 2131362152;
    public static final int reverseSawtooth = 2131362153;
    public static final int rg_buttons = 2131362154;
    public static final int right = 2131362155;
    public static final int right_icon = 2131362156;
    public static final int right_side = 2131362157;
    public static final int rl_accessory_view = 2131362158;
    public static final int rl_def_container = 2131362159;
    public static final int rl_main_container = 2131362160;
    public static final int rl_translation_container = 2131362161;
    public static final int row = 2131362162;
    public static final int rvLocales = 2131362163;
    public static final int rvMenu = 2131362164;
    public static final int sawtooth = 2131362165;
    public static final int sb_font_size = 2131362166;
    public static final int screen = 2131362167;
    public static final int scrollIndicatorDown = 2131362168;
    public static final int scrollIndicatorUp = 2131362169;
    public static final int scrollView = 2131362170;
    public static final int scroll_container_text_editor = 2131362171;
    public static final int searchView = 2131362172;
    public static final int search_badge = 2131362173;
    public static final int search_bar = 2131362174;
    public static final int search_button = 2131362175;
    public static final int search_close_btn = 2131362176;
    public static final int search_edit_frame = 2131362177;
    public static final int search_go_btn = 2131362178;
    public static final int search_mag_icon = 2131362179;
    public static final int search_plate = 2131362180;
    public static final int search_src_text = 2131362181;
    public static final int search_voice_btn = 2131362182;
    public static final int select_dialog_listview = 2131362183;
    public static final int selectorLocales = 2131362184;
    public static final int shortcut = 2131362185;
    public static final int showCustom = 2131362186;
    public static final int showHome = 2131362187;
    public static final int showTitle = 2131362188;
    public static final int show_tip_click_chinese = 2131362189;
    public static final int show_tip_click_similar_chinese = 2131362190;
    public static final int show_tip_romanize = 2131362191;
    public static final int show_tip_search_dictionary = 2131362192;
    public static final int show_tip_trans_click_chinese = 2131362193;
    public static final int sin = 2131362194;
    public static final int spacer = 2131362195;
    public static final int spinner = 2131362196;
    public static final int spline = 2131362197;
    public static final int split_action_bar = 2131362198;
    public static final int spread = 2131362199;
    public static final int spread_inside = 2131362200;
    public static final int square = 2131362201;
    public static final int src_atop = 2131362202;
    public static final int src_in = 2131362203;
    public static final int src_over = 2131362204;
    public static final int standard = 2131362205;
    /**
     * start, startHorizontal and startVertical sit at 2131362206 to 2131362208. staticLayout
     * follows at 2131362209 because, after the shared sta, 'r' sorts before 't'.
     */
    public static final int start = 2131362206;
    public static final int startHorizontal = 2131362207;
    public static final int startVertical = 2131362208;
    public static final int staticLayout = 2131362209;
    public static final int staticPostLayout = 2131362210;
    public static final int stop = 2131362211;
    public static final int submenuarrow = 2131362212;
    public static final int submit_area = 2131362213;
    public static final int svDst = 2131362214;
    public static final int svDstContainer = 2131362215;
    public static final int svSrc = 2131362216;
    public static final int svSrcContainer = 2131362217;
    public static final int sv_definition = 2131362218;
    public static final int sv_definition_text_container = 2131362219;
    public static final int sv_translation = 2131362220;
    public static final int sv_translation_text_editor = 2131362221;
    public static final int tabMode = 2131362222;
    public static final int tag_accessibility_actions = 2131362223;
    public static final int tag_accessibility_clickable_spans = 2131362224;
    public static final int tag_accessibility_heading = 2131362225;
    public static final int tag_accessibility_pane_title = 2131362226;
    public static final int tag_screen_reader_focusable = 2131362227;
    public static final int tag_transition_group = 2131362228;
    public static final int tag_unhandled_key_event_manager = 2131362229;
    public static final int tag_unhandled_key_listeners = 2131362230;
    public static final int text = 2131362231;
    public static final int text2 = 2131362232;
    public static final int textSpacerNoButtons = 2131362233;
    public static final int textSpacerNoTitle = 2131362234;
    public static final int textView = 2131362235;
    /**
     * The textView numbers sort as strings, not as numbers. textView12 and textView120 come before
     * textView15, and textView2 follows all three even though 2 is the smallest. The values
     * 2131362236 to 2131362240 go to 12, 120, 15, 2 and 25 in that order.
     */
    public static final int textView12 = 2131362236;
    public static final int textView120 = 2131362237;
    public static final int textView15 = 2131362238;
    public static final int textView2 = 2131362239;
    public static final int textView25 = 2131362240;
    public static final int textView3 = 2131362241;
    public static final int textView4 = 2131362242;
    public static final int textView5 = 2131362243;
    public static final int textView7 = 2131362244;
    public static final int three = 2131362245;
    public static final int time = 2131362246;
    public static final int tip_layout = 2131362247;
    public static final int title = 2131362248;
    public static final int titleDividerNoCustom = 2131362249;
    public static final int title_template = 2131362250;
    public static final int toggle = 2131362251;
    public static final int top = 2131362252;
    public static final int topPanel = 2131362253;
    public static final int transitionToEnd = 2131362254;
    public static final int transitionToStart = 2131362255;
    public static final int translatingFragment = 2131362256;
    public static final int triangle = 2131362257;
    public static final int tvDictDescription = 2131362258;
    public static final int tvEmpty = 2131362259;
    public static final int tvIncomprehesible = 2131362260;
    public static final int tvInputPhonetic = 2131362261;
    public static final int tvListening = 2131362262;
    /**
     * tvTitle and tvTitleLocales at 2131362263 and 2131362264 precede tvTranslation because 'i'
     * sorts before 'r'. The whole camel-case tv block precedes tv_btn_close at 2131362267, again
     * because capitals sort below '_'.
     */
    public static final int tvTitle = 2131362263;
    public static final int tvTitleLocales = 2131362264;
    public static final int tvTranslation = 2131362265;
    public static final int tvTranslationPhonetic = 2131362266;
    public static final int tv_btn_close = 2131362267;
    public static final int tv_btn_translation_close = 2131362268;
    public static final int tv_definition = 2131362269;
    public static final int tv_description = 2131362270;
    public static final int tv_font_size = 2131362271;
    public static final int tv_idea = 2131362272;
    public static final int tv_progress = 2131362273;
    public static final int tv_text_container = 2131362274;
    public static final int tv_title = 2131362275;
    public static final int tv_wordview = 2131362276;
    public static final int two = 2131362277;
    public static final int unchecked = 2131362278;
    public static final int uniform = 2131362279;
    public static final int up = 2131362280;
    public static final int useLogo = 2131362281;
    public static final int viewpager = 2131362282;
    public static final int visible = 2131362283;
    public static final int wide = 2131362284;
    public static final int withText = 2131362285;
    public static final int wrap = 2131362286;
    /**
     * Last entry, at position 495 with value 2131362287, so the table spans exactly 496
     * consecutive values. A new name that sorts after wrap_content could take 2131362288 without
     * moving any existing value. One that sorts anywhere earlier shifts every later value up by
     * one.
     */
    public static final int wrap_content = 2131362287;
}
