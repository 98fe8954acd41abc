package com.drarerex.kiosk;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050021;
    public static int color_canvas = 0x7f050030;
    public static int color_danger = 0x7f050031;
    public static int color_gold = 0x7f050032;
    public static int color_gold_deep = 0x7f050033;
    public static int color_night = 0x7f050034;
    public static int color_night_soft = 0x7f050035;
    public static int color_subtle = 0x7f050036;
    public static int color_success = 0x7f050037;
    public static int color_surface = 0x7f050038;
    public static int color_teal_100 = 0x7f050039;
    public static int color_teal_300 = 0x7f05003a;
    public static int color_teal_600 = 0x7f05003b;
    public static int color_warm_500 = 0x7f05003c;
    public static int color_warm_900 = 0x7f05003d;
    public static int nav_item_fondo = 0x7f0502fc;
    public static int white = 0x7f050315;

    private color() {}
  }

  public static final class drawable {
    public static int bg_button_outline = 0x7f070079;
    public static int bg_card_surface = 0x7f07007a;
    public static int bg_input_field = 0x7f07007b;
    public static int bg_pill_gold = 0x7f07007c;
    public static int ic_camara = 0x7f070091;
    public static int ic_enlace = 0x7f070094;
    public static int ic_galeria = 0x7f070095;
    public static int ic_impresora = 0x7f070096;
    public static int ic_menu = 0x7f07009b;
    public static int ic_plantilla = 0x7f0700a0;

    private drawable() {}
  }

  public static final class id {
    public static int accion_impresora = 0x7f080031;
    public static int btnAgregarPapel = 0x7f080066;
    public static int btnOpenHost = 0x7f080067;
    public static int btnPasteUrl = 0x7f080068;
    public static int btnPrueba = 0x7f080069;
    public static int btnQuitarPapel = 0x7f08006a;
    public static int btnScanQr = 0x7f08006b;
    public static int btnStartKiosk = 0x7f08006c;
    public static int btnTestPrint = 0x7f08006d;
    public static int drawer = 0x7f0800b1;
    public static int etEventUrl = 0x7f0800c1;
    public static int etIp = 0x7f0800c2;
    public static int etPrinterIp = 0x7f0800c3;
    public static int grupo_evento = 0x7f0800e0;
    public static int nav = 0x7f08013f;
    public static int nav_cabina = 0x7f080140;
    public static int nav_galeria = 0x7f080141;
    public static int nav_impresora = 0x7f080142;
    public static int nav_photobooth = 0x7f080143;
    public static int nav_plantilla = 0x7f080144;
    public static int scroll = 0x7f08018c;
    public static int spnDetectadas = 0x7f0801b1;
    public static int spnDetectedPrinters = 0x7f0801b2;
    public static int spnFamilia = 0x7f0801b3;
    public static int spnPapel = 0x7f0801b4;
    public static int spnPaperFormats = 0x7f0801b5;
    public static int spnProfiles = 0x7f0801b6;
    public static int toolbar = 0x7f0801ed;
    public static int tvDetectedLabel = 0x7f0801fc;
    public static int tvEstado = 0x7f0801fd;
    public static int tvMaxCapacity = 0x7f0801fe;
    public static int tvTestStatus = 0x7f0801ff;
    public static int webView = 0x7f08020f;

    private id() {}
  }

  public static final class layout {
    public static int activity_estudio = 0x7f0b001c;
    public static int activity_kiosk = 0x7f0b001d;
    public static int activity_setup = 0x7f0b001e;
    public static int dialog_impresora = 0x7f0b002f;
    public static int nav_cabecera = 0x7f0b0065;

    private layout() {}
  }

  public static final class menu {
    public static int menu_cabina = 0x7f0d0000;
    public static int menu_estudio_barra = 0x7f0d0001;

    private menu() {}
  }

  public static final class string {
    public static int agregar_papel = 0x7f10001b;
    public static int app_name = 0x7f10001d;
    public static int btn_accept = 0x7f100026;
    public static int btn_cancel = 0x7f100027;
    public static int btn_open_host = 0x7f100028;
    public static int btn_paste_url = 0x7f100029;
    public static int btn_scan_qr = 0x7f10002a;
    public static int btn_start_kiosk = 0x7f10002b;
    public static int btn_test_print = 0x7f10002c;
    public static int dialog_exit_msg = 0x7f100039;
    public static int dialog_exit_title = 0x7f10003a;
    public static int estudio_sin_impresora = 0x7f10003d;
    public static int estudio_titulo = 0x7f10003e;
    public static int guardar = 0x7f100042;
    public static int hint_event_url = 0x7f100044;
    public static int hint_printer_ip = 0x7f100045;
    public static int label_detected_printers = 0x7f100048;
    public static int label_or = 0x7f100049;
    public static int nav_abrir = 0x7f1000b7;
    public static int nav_ajustes = 0x7f1000b8;
    public static int nav_cabecera_pista = 0x7f1000b9;
    public static int nav_cabina = 0x7f1000ba;
    public static int nav_cerrar = 0x7f1000bb;
    public static int nav_estudio = 0x7f1000bc;
    public static int nav_galeria = 0x7f1000bd;
    public static int nav_impresora = 0x7f1000be;
    public static int nav_photobooth = 0x7f1000bf;
    public static int nav_plantilla = 0x7f1000c0;
    public static int operador = 0x7f1000c1;
    public static int quitar_papel = 0x7f1000c7;
    public static int salir_cabina = 0x7f1000c8;
    public static int section_event = 0x7f1000cd;
    public static int section_printer = 0x7f1000ce;
    public static int subtitle_setup = 0x7f1000d2;
    public static int title_setup = 0x7f1000d3;

    private string() {}
  }

  public static final class style {
    public static int Theme_DrarerexKiosk = 0x7f110274;
    public static int Theme_DrarerexKiosk_Fullscreen = 0x7f110275;
    public static int Drarerex_Rotulo = 0x7f1102e8;

    private style() {}
  }
}
