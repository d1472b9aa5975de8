package fi.ralrera.ferrometal;

public final class R {
	public static final class anim {
		public static final int hyperspace_jump = 2130968576;
	}

	public static final class attr {
	}

	public static final class color {
		public static final int FerrometalBlack = 2131230723;
		public static final int FerrometalGreen = 2131230720;
		public static final int FerrometalGreenButton = 2131230721;
		public static final int FerrometalWhite = 2131230722;
	}

	public static final class drawable {
		public static final int anim1 = 2130837504;
		public static final int anim10 = 2130837505;
		public static final int anim11 = 2130837506;
		public static final int anim2 = 2130837507;
		public static final int anim3 = 2130837508;
		public static final int anim4 = 2130837509;
		public static final int anim5 = 2130837510;
		public static final int anim6 = 2130837511;
		public static final int anim7 = 2130837512;
		public static final int anim8 = 2130837513;
		public static final int anim9 = 2130837514;
		public static final int btn_default_dark = 2130837515;
		public static final int btn_default_dark_hover = 2130837516;
		public static final int btn_default_green = 2130837517;
		public static final int btn_default_red = 2130837518;
		public static final int btn_default_transparent_normal = 2130837519;
		public static final int btn_toggle_off = 2130837520;
		public static final int btn_toggle_on = 2130837521;
		public static final int divider_horizontal_dim_dark = 2130837522;
		public static final int editbox_background = 2130837523;
		public static final int editbox_background_focus_yellow = 2130837524;
		public static final int editbox_background_normal = 2130837525;
		public static final int editbox_dropdown_background = 2130837526;
		public static final int editbox_dropdown_background_dark = 2130837527;
		public static final int ferro_button = 2130837528;
		public static final int ferrometal_button = 2130837529;
		public static final int ferrometal_logo = 2130837530;
		public static final int fm_one_hyperjump = 2130837531;
		public static final int ico_oldn = 2130837532;
		public static final int icon = 2130837533;
		public static final int start_anim = 2130837534;
	}

	public static final class id {
		public static final int buttonOrder = 2131361808;
		public static final int editTextOrderReference = 2131361797;
		public static final int ferrometalLogoBG = 2131361792;
		public static final int ferrometalLogoImageView = 2131361793;
		public static final int imageViewFerrometalLogo = 2131361798;
		public static final int linearLayoutHelper = 2131361816;
		public static final int linearLayoutProductDetails = 2131361794;
		public static final int linearLayoutProductDetailsContainer = 2131361795;
		public static final int linearLayoutProductListItem = 2131361810;
		public static final int linearLayoutProducts = 2131361818;
		public static final int linearLayoutProductsList = 2131361815;
		public static final int order_reference_title = 2131361796;
		public static final int product = 2131361809;
		public static final int product_detail_amount_title = 2131361805;
		public static final int product_detail_barcode_title = 2131361801;
		public static final int product_detail_name_title = 2131361799;
		public static final int product_detail_quantity_title = 2131361803;
		public static final int product_unit_quantity = 2131361814;
		public static final int progressBarSendingBarcodes = 2131361819;
		public static final int scrollViewProducts = 2131361817;
		public static final int seekBarProductDetailAmount = 2131361807;
		public static final int textViewProductAmount = 2131361813;
		public static final int textViewProductBarcode = 2131361812;
		public static final int textViewProductDetailAmount = 2131361806;
		public static final int textViewProductDetailBarcode = 2131361802;
		public static final int textViewProductDetailName = 2131361800;
		public static final int textViewProductDetailUnitQuantity = 2131361804;
		public static final int textViewProductName = 2131361811;
	}

	public static final class integer {
		public static final int button_lighting_color_end = 2131099652;
		public static final int button_lighting_color_start = 2131099651;
		public static final int product_font_size = 2131099650;
		public static final int product_list_font_big_size = 2131099648;
		public static final int product_list_font_small_size = 2131099649;
		public static final int server_connection_port = 2131099653;
	}

	public static final class layout {
		public static final int ferrometal_logo = 2130903040;
		public static final int order_confirmation = 2130903041;
		public static final int product_details = 2130903042;
		public static final int product_in_product_list = 2130903043;
		public static final int product_list_item = 2130903044;
		public static final int products_list = 2130903045;
		public static final int progressbar = 2130903046;
		public static final int sending_error = 2130903047;
		public static final int succesfull_order = 2130903048;
	}

	public static final class string {
		public static final int app_name = 2131165185;
		public static final int correct_quantity_multiplier = 2131165188;
		public static final int dialog_body_delete_confirmation = 2131165207;
		public static final int dialog_body_order_confirmation = 2131165205;
		public static final int dialog_title_delete_confirmation = 2131165206;
		public static final int dialog_title_order = 2131165203;
		public static final int dialog_title_order_confirmation = 2131165204;
		public static final int dialog_title_sending_error = 2131165208;
		public static final int dialog_title_successfull_order = 2131165197;
		public static final int hello = 2131165184;
		public static final int http_header_auth = 2131165194;
		public static final int http_header_auth_passwd = 2131165193;
		public static final int http_header_auth_username = 2131165192;
		public static final int http_header_content_type = 2131165195;
		public static final int product_kuusio = 2131165186;
		public static final int sending_order = 2131165187;
		public static final int server_connection_ip = 2131165189;
		public static final int server_connection_protocol = 2131165190;
		public static final int server_connection_service = 2131165191;
		public static final int toast_collect_products_first = 2131165202;
		public static final int toast_error_adding_product_to_list = 2131165199;
		public static final int toast_error_in_product_data_read_again = 2131165200;
		public static final int toast_error_in_products = 2131165198;
		public static final int toast_read_again = 2131165201;
		public static final int toast_sending_error = 2131165209;
		public static final int toast_succesfull_order = 2131165196;
	}

	public static final class style {
		public static final int Theme_Ferrometal = 2131296256;
		public static final int Theme_FerrometalLinearLayoutLogo = 2131296258;
		public static final int Theme_FerrometalProgressDialogStyle = 2131296263;
		public static final int Theme_FerrometalTextViewOrderProducts = 2131296260;
		public static final int Theme_FerrometalTextViewProductDetail = 2131296261;
		public static final int Theme_FerrometalTextViewProductDetailTitle = 2131296259;
		public static final int Theme_FerrometalWhiteBackground = 2131296257;
		public static final int Theme_Toast = 2131296262;
	}

	public static final class xml {
		public static final int nfc_tech_filter = 2131034112;
		public static final int nfc_tech_iso_dep = 2131034113;
		public static final int nfc_tech_mifare_classic = 2131034114;
		public static final int nfc_tech_ndef = 2131034115;
		public static final int nfc_tech_ndefformatable = 2131034116;
		public static final int nfc_tech_nfca = 2131034117;
		public static final int nfc_tech_nfcb = 2131034118;
		public static final int nfc_tech_nfcf = 2131034119;
		public static final int nfc_tech_nfcv = 2131034120;
		public static final int nfc_tech_ultralight = 2131034121;
	}
}
