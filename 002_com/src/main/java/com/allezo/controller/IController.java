package com.allezo.controller;

public interface IController extends IBasic, IExtend {

    String IMP_CLASS_NAME = "com.allezo.boardcard.imp.ControllerImp";
    String IMP_PACKAGE_NAME = "com.allezo.boardcard.imp";
    String ACTION_REBOOT = "allezo.action.ACTION_REBOOT";
    String ACTION_SHUTDOWN = "allezo.action.ACTION_SHUTDOWN";
    String ACTION_POWER_ON_OFF = "allezo.action.ACTION_POWER_ON_OFF";
    String ACTION_CANCEL_POWER_ON_OFF = "allezo.action.ACTION_CANCEL_POWER_ON_OFF";

}
