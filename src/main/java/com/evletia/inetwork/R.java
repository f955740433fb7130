package com.evletia.inetwork;

public final class R {
  private R() {}

  public static final class animator {
    public static int fade = 0x7f020000;

    private animator() {}
  }

  public static final class color {
    public static int accent_color = 0x7f050019;
    public static int accent_orange = 0x7f05001c;
    public static int backgroundColor = 0x7f05001f;
    public static int backgroundDark = 0x7f050020;
    public static int background_color = 0x7f050021;
    public static int black = 0x7f050026;
    public static int colorAccent = 0x7f050039;
    public static int colorOnPrimary = 0x7f05003a;
    public static int colorPrimary = 0x7f05003b;
    public static int colorPrimaryDark = 0x7f05003c;
    public static int colorPrimaryVariant = 0x7f05003d;
    public static int colorWhite = 0x7f05003e;
    public static int ic_copy_background = 0x7f050054;
    public static int ic_launcher_background = 0x7f050055;
    public static int ic_logo_background = 0x7f050056;
    public static int ic_ping_background = 0x7f050057;
    public static int input_background_color = 0x7f050058;
    public static int lavender = 0x7f050059;
    public static int purple_200 = 0x7f050070;
    public static int purple_500 = 0x7f050071;
    public static int purple_700 = 0x7f050072;
    public static int teal_200 = 0x7f05007f;
    public static int teal_700 = 0x7f050080;
    public static int text_color = 0x7f050081;
    public static int white = 0x7f050086;

    private color() {}
  }

  public static final class drawable {
    public static int baseline_home_24 = 0x7f070053;
    public static int baseline_network_cell_24 = 0x7f070054;
    public static int baseline_network_ping_24 = 0x7f070055;
    public static int baseline_perm_device_information_24 = 0x7f070056;
    public static int baseline_perm_scan_wifi_24 = 0x7f070057;
    public static int baseline_phone_android_24 = 0x7f070058;
    public static int baseline_sd_storage_24 = 0x7f070059;
    public static int baseline_speed_24 = 0x7f07005a;
    public static int baseline_storage_24 = 0x7f07005b;
    public static int baseline_wifi_24 = 0x7f07005c;
    public static int blanc = 0x7f07005d;
    public static int card_title_border = 0x7f070066;
    public static int ic_copy_foreground = 0x7f070084;
    public static int ic_home = 0x7f07009e;
    public static int ic_launcher_background = 0x7f070085;
    public static int ic_launcher_foreground = 0x7f070086;
    public static int ic_launcher_foregrounddd = 0x7f070087;
    public static int ic_net_logon = 0x7f070088;
    public static int ic_netlogo = 0x7f070089;
    public static int ic_ping_foreground = 0x7f07008a;
    public static int inet2 = 0x7f07008c;
    public static int noir = 0x7f07008d;
    public static int smartphone_16dp_5f6368_fill0_wght400_grad0_opsz20 = 0x7f07009d;

    private drawable() {}
  }

  public static final class layout {
    public static int activity_main = 0x7f0b001c;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_copy = 0x7f0c0000;
    public static int ic_copy_round = 0x7f0c0001;
    public static int ic_launcher = 0x7f0c0002;
    public static int ic_launcher_foreground = 0x7f0c0003;
    public static int ic_launcher_round = 0x7f0c0004;
    public static int ic_logo = 0x7f0c0005;
    public static int ic_logo_foreground = 0x7f0c0006;
    public static int ic_logo_round = 0x7f0c0007;
    public static int ic_ping = 0x7f0c0008;
    public static int ic_ping_round = 0x7f0c0009;

    private mipmap() {}
  }

  public static final class string {
    public static int adresse_ip_indisponible = 0x7f0e001b;
    public static int alert_button_cancel = 0x7f0e001c;
    public static int alert_button_ok = 0x7f0e001d;
    public static int alert_message = 0x7f0e001e;
    public static int alert_title = 0x7f0e001f;
    public static int android_id = 0x7f0e0020;
    public static int app_name = 0x7f0e0022;
    public static int app_updates = 0x7f0e0023;
    public static int appareil_trouve_singulier = 0x7f0e0024;
    public static int appareils_trouves_pluriel = 0x7f0e0025;
    public static int architecture_cpu = 0x7f0e0026;
    public static int arreter_scan = 0x7f0e0027;
    public static int bannere_description = 0x7f0e0029;
    public static int bottom_nav_home = 0x7f0e002a;
    public static int bottom_nav_info = 0x7f0e002b;
    public static int bottom_nav_ping = 0x7f0e002c;
    public static int bottom_nav_profile = 0x7f0e002d;
    public static int bouton_retour_description = 0x7f0e002e;
    public static int camera_arriere = 0x7f0e0036;
    public static int camera_avant = 0x7f0e0037;
    public static int categorie_autres = 0x7f0e0038;
    public static int categorie_camera = 0x7f0e0039;
    public static int categorie_cpu = 0x7f0e003a;
    public static int categorie_ecran = 0x7f0e003b;
    public static int categorie_informations_generales = 0x7f0e003c;
    public static int categorie_stockage_ram = 0x7f0e003d;
    public static int champ_nombre_requetes = 0x7f0e003e;
    public static int champ_taille_paquet = 0x7f0e003f;
    public static int champ_ttl = 0x7f0e0040;
    public static int close_nav = 0x7f0e0042;
    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0e0044;
    public static int com_google_firebase_crashlytics_version_control_info = 0x7f0e0045;
    public static int commande_arretee = 0x7f0e0046;
    public static int comment_aucune_connexion = 0x7f0e0047;
    public static int comment_connexion_inconnue = 0x7f0e0048;
    public static int comment_ethernet = 0x7f0e0049;
    public static int comment_ip_publique = 0x7f0e004a;
    public static int comment_ipv6 = 0x7f0e004b;
    public static int comment_point_acces_wifi = 0x7f0e004c;
    public static int comment_reseau_mobile = 0x7f0e004d;
    public static int comment_type_connexion_inconnu = 0x7f0e004e;
    public static int comment_vpn = 0x7f0e004f;
    public static int comment_wifi = 0x7f0e0050;
    public static int confidentialite = 0x7f0e0063;
    public static int connecte = 0x7f0e0064;
    public static int connected_2_4_ghz = 0x7f0e0065;
    public static int connected_5_ghz = 0x7f0e0066;
    public static int connected_good = 0x7f0e0067;
    public static int connected_high_frequency = 0x7f0e0068;
    public static int connected_no_ssid = 0x7f0e0069;
    public static int connection_slow = 0x7f0e006a;
    public static int connection_very_slow = 0x7f0e006b;
    public static int connexion_bonne = 0x7f0e006c;
    public static int connexion_correcte = 0x7f0e006d;
    public static int connexion_excellente = 0x7f0e006e;
    public static int connexion_extremement_lente = 0x7f0e006f;
    public static int connexion_lente = 0x7f0e0070;
    public static int connexion_satisfaisante = 0x7f0e0071;
    public static int connexion_tres_bonne = 0x7f0e0072;
    public static int connexion_tres_lente = 0x7f0e0073;
    public static int connexion_tres_tres_lente = 0x7f0e0074;
    public static int copie_presse_papiers_reussie = 0x7f0e0075;
    public static int copier = 0x7f0e0076;
    public static int default_notification_channel_id = 0x7f0e0079;
    public static int demarrer_scan = 0x7f0e007b;
    public static int densite = 0x7f0e007c;
    public static int description_bouton_ping = 0x7f0e007d;
    public static int description_copie_valeur_inforow = 0x7f0e007e;
    public static int description_icone_arreter_scan = 0x7f0e007f;
    public static int description_icone_demarrer_scan = 0x7f0e0080;
    public static int description_icone_recherche = 0x7f0e0081;
    public static int description_premiere_lettre_inforow = 0x7f0e0082;
    public static int description_ram_utilisee = 0x7f0e0083;
    public static int description_section_confidentialite = 0x7f0e0084;
    public static int description_section_langue = 0x7f0e0085;
    public static int description_separateur_de_ligne = 0x7f0e0086;
    public static int description_stockage_utilise_tableau_de_bord = 0x7f0e0087;
    public static int description_titre_tableau_de_bord = 0x7f0e0088;
    public static int details_de_l_erreur = 0x7f0e0089;
    public static int dont_show_again = 0x7f0e008a;
    public static int download_upload_vitesse = 0x7f0e008b;
    public static int emulateur = 0x7f0e008d;
    public static int entrer_ip_ou_domaine = 0x7f0e008e;
    public static int erreur_generale = 0x7f0e008f;
    public static int erreur_lecture = 0x7f0e0090;
    public static int erreur_memoire = 0x7f0e0091;
    public static int erreur_mobile = 0x7f0e0092;
    public static int erreur_nombre_requetes = 0x7f0e0093;
    public static int erreur_operateur = 0x7f0e0094;
    public static int erreur_pas_de_reponse = 0x7f0e0095;
    public static int erreur_pas_de_reseau = 0x7f0e0096;
    public static int erreur_recepteur = 0x7f0e0097;
    public static int erreur_reseau = 0x7f0e0098;
    public static int erreur_taille_paquet = 0x7f0e0099;
    public static int erreur_ttl = 0x7f0e009a;
    public static int erreur_ttl_toast = 0x7f0e009b;
    public static int erreur_wifi = 0x7f0e009c;
    public static int error_recuperation_info_reseau = 0x7f0e009d;
    public static int etiquette_adresse_ip = 0x7f0e009e;
    public static int etiquette_adresse_mac = 0x7f0e009f;
    public static int etiquette_batterie = 0x7f0e00a0;
    public static int etiquette_bssid = 0x7f0e00a1;
    public static int etiquette_connectivite_mobile = 0x7f0e00a2;
    public static int etiquette_fabricant = 0x7f0e00a3;
    public static int etiquette_frequence = 0x7f0e00a4;
    public static int etiquette_ip_hotspot = 0x7f0e00a5;
    public static int etiquette_ip_locale = 0x7f0e00a6;
    public static int etiquette_ip_publique = 0x7f0e00a7;
    public static int etiquette_ipv6 = 0x7f0e00a8;
    public static int etiquette_masque_sous_reseau = 0x7f0e00a9;
    public static int etiquette_masque_sous_reseau_ipv6 = 0x7f0e00aa;
    public static int etiquette_masque_wifi = 0x7f0e00ab;
    public static int etiquette_materiel = 0x7f0e00ac;
    public static int etiquette_modele = 0x7f0e00ad;
    public static int etiquette_passerelle_defaut = 0x7f0e00ae;
    public static int etiquette_puissance_signal = 0x7f0e00af;
    public static int etiquette_puissance_signal_tableau = 0x7f0e00b0;
    public static int etiquette_ram = 0x7f0e00b1;
    public static int etiquette_serveurs_dns = 0x7f0e00b2;
    public static int etiquette_ssid = 0x7f0e00b3;
    public static int etiquette_statut_connexion = 0x7f0e00b4;
    public static int etiquette_stockage = 0x7f0e00b5;
    public static int etiquette_type_connexion = 0x7f0e00b6;
    public static int etiquette_utilisateur = 0x7f0e00b7;
    public static int etiquette_version_android = 0x7f0e00b8;
    public static int etiquette_vitesse_connexion = 0x7f0e00b9;
    public static int exemple_ip_ou_domaine = 0x7f0e00ba;
    public static int fcm_message = 0x7f0e00bf;
    public static int fermer = 0x7f0e00c0;
    public static int frequence_cpu = 0x7f0e00c1;
    public static int gcm_defaultSenderId = 0x7f0e00c2;
    public static int google_api_key = 0x7f0e00c3;
    public static int google_app_id = 0x7f0e00c4;
    public static int google_crash_reporting_api_key = 0x7f0e00c5;
    public static int google_storage_bucket = 0x7f0e00c6;
    public static int gps = 0x7f0e00c7;
    public static int icone_recherche_description = 0x7f0e00c8;
    public static int info_text = 0x7f0e00cb;
    public static int internet_check_error = 0x7f0e00cc;
    public static int internet_fast = 0x7f0e00cd;
    public static int internet_high_latency = 0x7f0e00ce;
    public static int internet_problem = 0x7f0e00cf;
    public static int internet_stable = 0x7f0e00d0;
    public static int ip_actuelle = 0x7f0e00d1;
    public static int ip_address = 0x7f0e00d2;
    public static int job_offers = 0x7f0e00d3;
    public static int label_langue_actuelle = 0x7f0e00d4;
    public static int label_nombre_requetes = 0x7f0e00d5;
    public static int label_taille_paquet = 0x7f0e00d6;
    public static int label_ttl = 0x7f0e00d7;
    public static int lancer_le_test = 0x7f0e00d8;
    public static int langue_actuellement_selectionne = 0x7f0e00d9;
    public static int langue_par_defaut = 0x7f0e00da;
    public static int langue_recherche = 0x7f0e00db;
    public static int memoire_tableau_de_bord = 0x7f0e0116;
    public static int menu_partager = 0x7f0e0117;
    public static int message_aucun_reseau = 0x7f0e0118;
    public static int message_erreur = 0x7f0e0119;
    public static int message_erreur_detail = 0x7f0e011a;
    public static int message_partage = 0x7f0e011b;
    public static int message_test_de_connexion = 0x7f0e011c;
    public static int modele_cpu = 0x7f0e011d;
    public static int mon_phone = 0x7f0e011e;
    public static int network_disconnected = 0x7f0e0123;
    public static int nfc = 0x7f0e0124;
    public static int no_network_or_permissions = 0x7f0e0125;
    public static int nombre_camera = 0x7f0e0126;
    public static int nombre_coeurs_cpu = 0x7f0e0127;
    public static int non_connecte = 0x7f0e0128;
    public static int non_connecte_wifi = 0x7f0e0129;
    public static int non_disponible = 0x7f0e012a;
    public static int not_available = 0x7f0e012b;
    public static int not_connected_to_wifi = 0x7f0e012c;
    public static int notification_preferences_message = 0x7f0e012e;
    public static int notification_preferences_title = 0x7f0e012f;
    public static int notifications_activees = 0x7f0e0130;
    public static int open_nav = 0x7f0e013c;
    public static int operateur_indisponible = 0x7f0e013d;
    public static int operateur_tableau_de_bord = 0x7f0e013e;
    public static int operator_name = 0x7f0e013f;
    public static int packet_loss_detected = 0x7f0e0140;
    public static int parametre_langue = 0x7f0e0141;
    public static int parametres = 0x7f0e0142;
    public static int phone_info = 0x7f0e0143;
    public static int ping = 0x7f0e0144;
    public static int ping_arreter = 0x7f0e0145;
    public static int ping_demarrer = 0x7f0e0146;
    public static int ping_illimite = 0x7f0e0147;
    public static int politique_confidentialite = 0x7f0e0148;
    public static int project_id = 0x7f0e0149;
    public static int ram_remaining = 0x7f0e014a;
    public static int ram_usage = 0x7f0e014b;
    public static int recherche_description = 0x7f0e0191;
    public static int recherche_label = 0x7f0e0192;
    public static int recherche_placeholder = 0x7f0e014e;
    public static int rechercher_placeholder = 0x7f0e014f;
    public static int regarder = 0x7f0e0150;
    public static int regarder_une_pub = 0x7f0e0151;
    public static int requete = 0x7f0e0152;
    public static int reseau_info = 0x7f0e0153;
    public static int revoquer_preferences = 0x7f0e0154;
    public static int scan_en_cours = 0x7f0e015c;
    public static int screen_resolution = 0x7f0e015d;
    public static int selection_langue = 0x7f0e0160;
    public static int splash_screen_description = 0x7f0e0162;
    public static int ssid_tableau_de_bord = 0x7f0e0163;
    public static int tech_news = 0x7f0e016a;
    public static int title_settings_activity = 0x7f0e0193;
    public static int test_echoue = 0x7f0e016c;
    public static int test_en_cours = 0x7f0e016d;
    public static int test_en_cours_2 = 0x7f0e016e;
    public static int test_termine = 0x7f0e016f;
    public static int testing_message = 0x7f0e0170;
    public static int theme_sombre = 0x7f0e0171;
    public static int titre_barre_superieure = 0x7f0e0172;
    public static int titre_barre_superieure_ping = 0x7f0e0173;
    public static int titre_info_reseau = 0x7f0e0174;
    public static int titre_info_telephone = 0x7f0e0175;
    public static int titre_info_wifi = 0x7f0e0176;
    public static int titre_parametres_ping = 0x7f0e0177;
    public static int titre_personnaliser_barre_outils = 0x7f0e0178;
    public static int titre_scan_wifi = 0x7f0e0179;
    public static int titre_tableau_de_bord = 0x7f0e017a;
    public static int toast_permission_required = 0x7f0e017b;
    public static int total_ram = 0x7f0e017e;
    public static int type_connexion_aucune = 0x7f0e017f;
    public static int type_connexion_mobile = 0x7f0e0180;
    public static int type_connexion_wifi = 0x7f0e0181;
    public static int utilisation_memoire_tableau_de_bord = 0x7f0e0182;
    public static int utilisation_ram_tableau_de_bord = 0x7f0e0183;
    public static int validate = 0x7f0e0184;
    public static int video_indisponible = 0x7f0e0185;
    public static int vitesse = 0x7f0e0186;
    public static int vitesse_envoi = 0x7f0e0187;
    public static int vitesse_mobile_indisponible = 0x7f0e0188;
    public static int vitesse_ping = 0x7f0e0189;
    public static int vitesse_reseau_tableau_de_bord = 0x7f0e018a;
    public static int vitesse_telechargement = 0x7f0e018b;
    public static int vitesse_wifi_indisponible = 0x7f0e018c;
    public static int wifi_info = 0x7f0e018e;
    public static int wifi_very_weak = 0x7f0e018f;
    public static int wifi_weak = 0x7f0e0190;

    private string() {}
  }

  public static final class style {
    public static int Theme_App = 0x7f0f0104;
    public static int Theme_App_Starting = 0x7f0f0105;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f110000;
    public static int data_extraction_rules = 0x7f110001;
    public static int gma_ad_services_config = 0x7f110002;

    private xml() {}
  }
}
