package com.fenlalia.ludotalent;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int white = 0x7f050315;

        private color() {
        }
    }

    public static final class drawable {
        public static int _000287489 = 0x7f070029;
        public static int _000287489_photoroom = 0x7f07002a;
        public static int avatar1 = 0x7f07007a;
        public static int avatar2 = 0x7f07007b;
        public static int avatar3 = 0x7f07007c;
        public static int avatar4 = 0x7f07007d;
        public static int avatar5 = 0x7f07007e;
        public static int avatar6 = 0x7f07007f;
        public static int avatar7 = 0x7f070080;
        public static int avatar8 = 0x7f070081;
        public static int baseline_account_balance_wallet_24 = 0x7f070084;
        public static int baseline_arrow_back_24 = 0x7f070085;
        public static int baseline_close_24 = 0x7f070086;
        public static int bg = 0x7f070087;
        public static int bg_button = 0x7f070088;
        public static int bg_gold_button = 0x7f070089;
        public static int bg_gold_card = 0x7f07008a;
        public static int bg_lobby = 0x7f07008b;
        public static int bg_player_card = 0x7f07008c;
        public static int bg_player_selected = 0x7f07008d;
        public static int bg_ribbon = 0x7f07008e;
        public static int blue_piece = 0x7f07008f;
        public static int bottom_bg = 0x7f070090;
        public static int chatgpt_image_jan_20__2026__03_31_02_pm_photoroom = 0x7f070099;
        public static int chatgpt_image_jan_20__2026__03_31_41_pm = 0x7f07009a;
        public static int chatgpt_image_jan_21__2026__05_18_01_pm = 0x7f07009b;
        public static int circle_avatar_border = 0x7f07009c;
        public static int circle_bg = 0x7f07009d;
        public static int dice_1 = 0x7f0700b6;
        public static int dice_2 = 0x7f0700b7;
        public static int dice_3 = 0x7f0700b8;
        public static int dice_4 = 0x7f0700b9;
        public static int dice_5 = 0x7f0700ba;
        public static int dice_6 = 0x7f0700bb;
        public static int firework = 0x7f0700bc;
        public static int green_btn = 0x7f0700bf;
        public static int green_piece = 0x7f0700c0;
        public static int ic_bg = 0x7f0700c2;
        public static int ic_center_rg = 0x7f0700c9;
        public static int ic_check = 0x7f0700ca;
        public static int ic_cross_red = 0x7f0700cd;
        public static int ic_down_green = 0x7f0700ce;
        public static int ic_edit = 0x7f0700cf;
        public static int ic_launcher_background = 0x7f0700d1;
        public static int ic_launcher_foreground = 0x7f0700d2;
        public static int ic_rg = 0x7f0700dd;
        public static int ic_ry = 0x7f0700de;
        public static int ic_sound = 0x7f0700e0;
        public static int ic_star = 0x7f0700e1;
        public static int ic_up_orange = 0x7f0700e2;
        public static int ic_vibration = 0x7f0700e3;
        public static int ic_yb = 0x7f0700e4;
        public static int image_photoroom__10_ = 0x7f0700e5;
        public static int image_photoroom__11_ = 0x7f0700e6;
        public static int image_photoroom__12_ = 0x7f0700e7;
        public static int image_photoroom__13_ = 0x7f0700e8;
        public static int image_photoroom__14_ = 0x7f0700e9;
        public static int image_photoroom__15_ = 0x7f0700ea;
        public static int image_photoroom__16_ = 0x7f0700eb;
        public static int image_photoroom__17_ = 0x7f0700ec;
        public static int image_photoroom__18_ = 0x7f0700ed;
        public static int image_photoroom__19_ = 0x7f0700ee;
        public static int image_photoroom__1_ = 0x7f0700ef;
        public static int image_photoroom__20_ = 0x7f0700f0;
        public static int image_photoroom__21_ = 0x7f0700f1;
        public static int image_photoroom__22_ = 0x7f0700f2;
        public static int image_photoroom__27_ = 0x7f0700f3;
        public static int image_photoroom__28_ = 0x7f0700f4;
        public static int image_photoroom__29_ = 0x7f0700f5;
        public static int image_photoroom__2_ = 0x7f0700f6;
        public static int image_photoroom__30_ = 0x7f0700f7;
        public static int image_photoroom__31_ = 0x7f0700f8;
        public static int image_photoroom__32_ = 0x7f0700f9;
        public static int image_photoroom__35_ = 0x7f0700fa;
        public static int image_photoroom__36_ = 0x7f0700fb;
        public static int image_photoroom__37_ = 0x7f0700fc;
        public static int image_photoroom__5_ = 0x7f0700fd;
        public static int image_photoroom__7_ = 0x7f0700fe;
        public static int image_photoroom__8__photoroom = 0x7f0700ff;
        public static int image_photoroom__9_ = 0x7f070100;
        public static int outline_add_home_24 = 0x7f07014a;
        public static int outline_av_timer_24 = 0x7f07014b;
        public static int outline_computer_sound_24 = 0x7f07014c;
        public static int outline_contacts_product_24 = 0x7f07014d;
        public static int outline_group_add_24 = 0x7f07014e;
        public static int player_box_bg = 0x7f07014f;
        public static int profile_bg = 0x7f070150;
        public static int profile_bg2 = 0x7f070151;
        public static int profile_circle = 0x7f070152;
        public static int red_piece = 0x7f070153;
        public static int screenshot_2026_07_03_121957 = 0x7f070154;
        public static int setting_row_bg = 0x7f070155;
        public static int step_bg = 0x7f070156;
        public static int token_blue = 0x7f070158;
        public static int token_green = 0x7f070159;
        public static int token_red = 0x7f07015a;
        public static int token_yellow = 0x7f07015b;
        public static int triangle = 0x7f07015e;
        public static int twotone_app_settings_alt_24 = 0x7f07015f;
        public static int wallet_input_bg = 0x7f070160;
        public static int yellow_btn = 0x7f070161;
        public static int yellow_piece = 0x7f070162;

        private drawable() {
        }
    }

    public static final class id {
        public static int amt10k = 0x7f08004e;
        public static int amt1k = 0x7f08004f;
        public static int amt2k = 0x7f080050;
        public static int amt500 = 0x7f080051;
        public static int amt5k = 0x7f080052;
        public static int avatarGrid = 0x7f08005e;
        public static int b = 0x7f08005f;
        public static int back_button = 0x7f080060;
        public static int blue1 = 0x7f080067;
        public static int blue2 = 0x7f080068;
        public static int blue3 = 0x7f080069;
        public static int blue4 = 0x7f08006a;
        public static int blueHearts = 0x7f08006b;
        public static int blueHomeLayout = 0x7f08006c;
        public static int board = 0x7f08006d;
        public static int bottomLayout = 0x7f08006f;
        public static int boxBlue = 0x7f080074;
        public static int boxGreen = 0x7f080075;
        public static int boxRed = 0x7f080076;
        public static int boxYellow = 0x7f080077;
        public static int btnBack = 0x7f08007d;
        public static int btnChat = 0x7f08007e;
        public static int btnClose = 0x7f08007f;
        public static int btnCloseWallet = 0x7f080080;
        public static int btnContact = 0x7f080081;
        public static int btnEdit = 0x7f080082;
        public static int btnEditName = 0x7f080083;
        public static int btnGoogle = 0x7f080084;
        public static int btnHistoryTab = 0x7f080085;
        public static int btnHome = 0x7f080086;
        public static int btnJoinRoom = 0x7f080087;
        public static int btnLogout = 0x7f080088;
        public static int btnMusic = 0x7f080089;
        public static int btnPayment = 0x7f08008a;
        public static int btnPlayAgain = 0x7f08008b;
        public static int btnPlus = 0x7f08008c;
        public static int btnPrivacy = 0x7f08008d;
        public static int btnProfile = 0x7f08008e;
        public static int btnRules = 0x7f08008f;
        public static int btnSaveAvatar = 0x7f080090;
        public static int btnSettings = 0x7f080091;
        public static int btnShare = 0x7f080092;
        public static int btnSound = 0x7f080093;
        public static int btnTelegram = 0x7f080094;
        public static int btnTerms = 0x7f080095;
        public static int btnUpdate = 0x7f080096;
        public static int btnWallet = 0x7f080097;
        public static int btnWithdraw = 0x7f080098;
        public static int btnWithdrawTab = 0x7f080099;
        public static int btnWithdrawal = 0x7f08009a;
        public static int card2Player = 0x7f08009f;
        public static int card4Player = 0x7f0800a0;
        public static int cardFour = 0x7f0800a1;
        public static int cardOne = 0x7f0800a2;
        public static int cardPrivate = 0x7f0800a3;
        public static int cardThree = 0x7f0800a4;
        public static int cardTwo = 0x7f0800a5;
        public static int checkBlue = 0x7f0800af;
        public static int checkGreen = 0x7f0800b0;
        public static int checkRed = 0x7f0800b1;
        public static int checkYellow = 0x7f0800b2;
        public static int computer = 0x7f0800be;
        public static int editTextTextMultiLine2 = 0x7f0800f1;
        public static int etAmount = 0x7f0800fb;
        public static int etBetAmount = 0x7f0800fc;
        public static int etCoins = 0x7f0800fd;
        public static int etPaytm = 0x7f0800fe;
        public static int etPrivateCode = 0x7f0800ff;
        public static int etUpiId = 0x7f080100;
        public static int fireworkBg = 0x7f080109;
        public static int green1 = 0x7f08011c;
        public static int green2 = 0x7f08011d;
        public static int green3 = 0x7f08011e;
        public static int green4 = 0x7f08011f;
        public static int greenHearts = 0x7f080120;
        public static int greenHomeLayout = 0x7f080121;
        public static int heart1 = 0x7f080126;
        public static int heart2 = 0x7f080127;
        public static int heart3 = 0x7f080128;
        public static int heart4 = 0x7f080129;
        public static int heart5 = 0x7f08012a;
        public static int imageView = 0x7f080138;
        public static int imageView2 = 0x7f080139;
        public static int imageViewCongrats = 0x7f08013a;
        public static int imageViewLogo = 0x7f08013b;
        public static int img2Player = 0x7f08013c;
        public static int img4Player = 0x7f08013d;
        public static int imgAddBalance = 0x7f08013e;
        public static int imgBlue = 0x7f08013f;
        public static int imgComputer = 0x7f080140;
        public static int imgDiceBlue = 0x7f080141;
        public static int imgDiceGreen = 0x7f080142;
        public static int imgDiceRed = 0x7f080143;
        public static int imgDiceYellow = 0x7f080144;
        public static int imgGreen = 0x7f080145;
        public static int imgHost = 0x7f080146;
        public static int imgP1 = 0x7f080147;
        public static int imgP1Coin = 0x7f080148;
        public static int imgP1Crown = 0x7f080149;
        public static int imgP2 = 0x7f08014a;
        public static int imgP2Coin = 0x7f08014b;
        public static int imgP2Crown = 0x7f08014c;
        public static int imgP3 = 0x7f08014d;
        public static int imgP3Coin = 0x7f08014e;
        public static int imgP3Crown = 0x7f08014f;
        public static int imgP4 = 0x7f080150;
        public static int imgP4Left = 0x7f080151;
        public static int imgPlayer1 = 0x7f080152;
        public static int imgPlayer2 = 0x7f080153;
        public static int imgPlayer3 = 0x7f080154;
        public static int imgPrivate = 0x7f080155;
        public static int imgRed = 0x7f080156;
        public static int imgType = 0x7f080157;
        public static int imgWallet = 0x7f080158;
        public static int imgYellow = 0x7f080159;
        public static int layoutColors = 0x7f080166;
        public static int layoutCreate = 0x7f080167;
        public static int layoutDiceBlue = 0x7f080168;
        public static int layoutDiceGreen = 0x7f080169;
        public static int layoutDiceRed = 0x7f08016a;
        public static int layoutDiceYellow = 0x7f08016b;
        public static int layoutHistory = 0x7f08016c;
        public static int layoutJoin = 0x7f08016d;
        public static int layoutPlayer1 = 0x7f08016e;
        public static int layoutPlayer2 = 0x7f08016f;
        public static int layoutPlayer3 = 0x7f080170;
        public static int layoutPlayer4 = 0x7f080171;
        public static int layoutPlayerSelection = 0x7f080172;
        public static int layoutRoomCode = 0x7f080173;
        public static int layoutSelectColor = 0x7f080174;
        public static int layoutTimer = 0x7f080175;
        public static int layoutWithdraw = 0x7f080176;
        public static int logoImage = 0x7f080180;
        public static int ludoboard = 0x7f080181;
        public static int main = 0x7f080183;
        public static int menuGrid = 0x7f08019d;
        public static int play = 0x7f0801f2;
        public static int playerBlue = 0x7f0801f3;
        public static int playerBlueTurn = 0x7f0801f4;
        public static int playerGreen = 0x7f0801f5;
        public static int playerGreenTurn = 0x7f0801f6;
        public static int playerRed = 0x7f0801f7;
        public static int playerRedTurn = 0x7f0801f8;
        public static int playerYellow = 0x7f0801f9;
        public static int playerYellowTurn = 0x7f0801fa;
        public static int privateId = 0x7f0801fe;
        public static int profileImage = 0x7f0801ff;
        public static int progressBar = 0x7f080200;
        public static int rbGpay = 0x7f080205;
        public static int rbPaytm = 0x7f080206;
        public static int rbPhonePe = 0x7f080207;
        public static int red1 = 0x7f080209;
        public static int red2 = 0x7f08020a;
        public static int red3 = 0x7f08020b;
        public static int red4 = 0x7f08020c;
        public static int redHearts = 0x7f08020d;
        public static int redHomeLayout = 0x7f08020e;
        public static int rg = 0x7f080211;
        public static int rgPayment = 0x7f080212;
        public static int rgUpi = 0x7f080213;
        public static int rvHistory = 0x7f08021a;
        public static int startBlue = 0x7f08024e;
        public static int startGreen = 0x7f08024f;
        public static int startRed = 0x7f080251;
        public static int startYellow = 0x7f080254;
        public static int tabCreate = 0x7f08025c;
        public static int tabJoin = 0x7f08025d;
        public static int tag_anim_x = 0x7f080263;
        public static int tag_anim_y = 0x7f080264;
        public static int textView = 0x7f080275;
        public static int textView3 = 0x7f080276;
        public static int textView5 = 0x7f080277;
        public static int timerBlue = 0x7f080282;
        public static int timerGreen = 0x7f080283;
        public static int timerRed = 0x7f080284;
        public static int timerYellow = 0x7f080285;
        public static int topBar = 0x7f08028b;
        public static int tvBalance = 0x7f080299;
        public static int tvBetAmount = 0x7f08029a;
        public static int tvEarnings = 0x7f08029b;
        public static int tvEarnings2 = 0x7f08029c;
        public static int tvEntry = 0x7f08029d;
        public static int tvFourPlayer = 0x7f08029e;
        public static int tvFourPlayer2 = 0x7f08029f;
        public static int tvGamesWon = 0x7f0802a0;
        public static int tvGamesWon2 = 0x7f0802a1;
        public static int tvHostName = 0x7f0802a2;
        public static int tvMessage = 0x7f0802a3;
        public static int tvP1 = 0x7f0802a4;
        public static int tvP2 = 0x7f0802a5;
        public static int tvP3 = 0x7f0802a6;
        public static int tvP4 = 0x7f0802a7;
        public static int tvPlatformFee = 0x7f0802a8;
        public static int tvPlayer1 = 0x7f0802a9;
        public static int tvPlayer1Coins = 0x7f0802aa;
        public static int tvPlayer1Name = 0x7f0802ab;
        public static int tvPlayer2 = 0x7f0802ac;
        public static int tvPlayer2Coins = 0x7f0802ad;
        public static int tvPlayer2Name = 0x7f0802ae;
        public static int tvPlayer3 = 0x7f0802af;
        public static int tvPlayer3Coins = 0x7f0802b0;
        public static int tvPlayer3Name = 0x7f0802b1;
        public static int tvPlayer4Name = 0x7f0802b2;
        public static int tvPlayer4Status = 0x7f0802b3;
        public static int tvPlayerId = 0x7f0802b4;
        public static int tvPlayersCount = 0x7f0802b5;
        public static int tvPrivate = 0x7f0802b6;
        public static int tvPrivate2 = 0x7f0802b7;
        public static int tvPrizePool = 0x7f0802b8;
        public static int tvProgress = 0x7f0802b9;
        public static int tvRefer = 0x7f0802ba;
        public static int tvRoomCode = 0x7f0802bb;
        public static int tvSearching = 0x7f0802bc;
        public static int tvSelectPlayers = 0x7f0802bd;
        public static int tvTerms = 0x7f0802be;
        public static int tvTimer = 0x7f0802bf;
        public static int tvTitle = 0x7f0802c0;
        public static int tvTotalPlayers = 0x7f0802c1;
        public static int tvTwoPlayer = 0x7f0802c2;
        public static int tvTwoPlayer2 = 0x7f0802c3;
        public static int tvUserName = 0x7f0802c4;
        public static int tvWalletBalance = 0x7f0802c5;
        public static int tvWinRate = 0x7f0802c6;
        public static int tvWinRate2 = 0x7f0802c7;
        public static int tvWinnerPrize = 0x7f0802c8;
        public static int tvWinnerPrize2 = 0x7f0802c9;
        public static int txtAmount = 0x7f0802ca;
        public static int txtCreate = 0x7f0802cb;
        public static int txtDate = 0x7f0802cc;
        public static int txtJoin = 0x7f0802cd;
        public static int txtTitle = 0x7f0802ce;
        public static int txtWalletAmount = 0x7f0802cf;
        public static int yb = 0x7f0802e8;
        public static int yellow1 = 0x7f0802e9;
        public static int yellow2 = 0x7f0802ea;
        public static int yellow3 = 0x7f0802eb;
        public static int yellow4 = 0x7f0802ec;
        public static int yellowHearts = 0x7f0802ed;
        public static int yellowHomeLayout = 0x7f0802ee;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_add_money = 0x7f0b001c;
        public static int activity_game = 0x7f0b001d;
        public static int activity_home = 0x7f0b001e;
        public static int activity_login = 0x7f0b001f;
        public static int activity_main = 0x7f0b0020;
        public static int activity_pass_play_setup = 0x7f0b0021;
        public static int activity_private_room = 0x7f0b0022;
        public static int activity_result = 0x7f0b0023;
        public static int activity_splash = 0x7f0b0024;
        public static int activity_waiting_room = 0x7f0b0025;
        public static int activity_waiting_room4 = 0x7f0b0026;
        public static int activity_waitingroom2 = 0x7f0b0027;
        public static int avatar_selection = 0x7f0b0028;
        public static int color_selection_popup = 0x7f0b002b;
        public static int dialog_update = 0x7f0b003c;
        public static int item_wallet_history = 0x7f0b003f;
        public static int loading_layout = 0x7f0b0040;
        public static int player_hearts = 0x7f0b007a;
        public static int privacy_policy = 0x7f0b007b;
        public static int profile_popup = 0x7f0b007c;
        public static int rules_popup = 0x7f0b007d;
        public static int settings_popup = 0x7f0b0081;
        public static int terms_condition_popup = 0x7f0b0083;
        public static int wallet_popup = 0x7f0b0084;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_background = 0x7f0d0001;
        public static int ic_launcher_foreground = 0x7f0d0002;
        public static int ic_launcher_round = 0x7f0d0003;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int crackers = 0x7f0f0000;
        public static int dice_roll = 0x7f0f0001;
        public static int home_music = 0x7f0f0003;
        public static int kill = 0x7f0f0004;
        public static int move = 0x7f0f0005;
        public static int win = 0x7f0f0006;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f10001e;
        public static int default_web_client_id = 0x7f100044;
        public static int firebase_database_url = 0x7f10004d;
        public static int gcm_defaultSenderId = 0x7f10004e;
        public static int google_api_key = 0x7f10004f;
        public static int google_app_id = 0x7f100050;
        public static int google_crash_reporting_api_key = 0x7f100051;
        public static int google_storage_bucket = 0x7f100052;
        public static int project_id = 0x7f1000bf;
        public static int terms_conditions = 0x7f1000c7;

        private string() {
        }
    }

    public static final class style {
        public static int AmtBtn = 0x7f110002;
        public static int Base_Theme_Ludo = 0x7f11005a;
        public static int Cell = 0x7f110124;
        public static int CellBlue = 0x7f110125;
        public static int CellGreen = 0x7f110126;
        public static int CellRed = 0x7f110127;
        public static int CellWhite = 0x7f110128;
        public static int CellYellow = 0x7f110129;
        public static int CircleImage = 0x7f11012a;
        public static int SettingBtn = 0x7f11015e;
        public static int Theme_Ludo = 0x7f110232;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
        public static int file_paths = 0x7f130002;

        private xml() {
        }
    }
}
