// Stand-in for cn.aigestudio.datepicker.cons.DPMode: how many dates the picker lets one pick.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE, MULTIPLE, NONE
}
