/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the
 * parameter names of the operations it serves by name, as the interface (space_offline.idl)
 * lists them.
 */
package com.talriro.stubs.offline;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameter names of the operations served through {@link Call}, in the order of the
 * interface, and the names under which a record keeps a value that operations name differently.
 */
final class Signatures
{
	private static final Map<String, String[]> NAMES = new HashMap<String, String[]>();
	private static final Map<String, String> ALIASES = new HashMap<String, String>();

	static
	{
		put("w_lds_gch",
				"ds_id owner perm_num lds_num inp_perm_domain_id lds_id perm_domain_id_ owner_ created_ updated_ " +
				"updated_by_ lds_name_ lds_description_ lds_exkeynum_"
		);
		put("w_lds_gdt4",
				"lds_id inp_owner perm_num revision_id owner lds_name lds_description store_unassigned exkey_num " +
				"datkey_num prerun_template viol_template disable_prerun mail_addr inherit_mail tsg_display_mode " +
				"ext_sample_window ext_chart_samples ext_cl_mode ext_spec_mode accept_factor dig chart_design_id " +
				"inherit_charts inherit_routing author created updated updated_by cl_in_prerun prerun_length " +
				"send_prerun_mail autostart_prerun autocreate_ckc chart_num routing_num chart_setup_blob " +
				"cleanup_select_days cleanup_raw cleanup_sample cleanup_smp_sel cleanup_smp_slice cleanup_report " +
				"cleanup_rep_slice cleanup_unassigned cleanup_onlyarchived cleanup_arch_rep db_enable db_t_age " +
				"db_t_w db_k_min db_calc_cpk db_k_cpk_min db_n_cpk_min db_coll_mail_addr db_coll_templ_id " +
				"samples_offline calc_templ_id inp_perm_domain_id exkey_id exkey_name exkey_description " +
				"reference_only datkey_id datkey_name datkey_description chart_type_id display_rule routing_nr " +
				"routing_address"
		);
		put("w_lds_sdt2",
				"function_flag ds_id lds_id perm_domain_id owner lds_name lds_description lds_exkeynum revision_type " +
				"revision_comment store_unassigned updated updated_by exkey_num datkey_num changes_count mail_addr " +
				"tsg_display_mode ext_sample_window ext_chart_samples ext_cl_mode ext_spec_mode accept_factor " +
				"chart_design_id disable_prerun chart_setup_blob cl_in_prerun prerun_length send_prerun_mail " +
				"autostart_prerun dig autocreate_ckc prerun_template viol_template chart_num routing_num " +
				"cleanup_select_days cleanup_raw cleanup_sample cleanup_smp_sel cleanup_smp_slice cleanup_report " +
				"cleanup_rep_slice cleanup_unassigned cleanup_onlyarchived cleanup_arch_rep db_enable db_t_age " +
				"db_t_w db_k_min db_calc_cpk db_k_cpk_min db_n_cpk_min db_coll_mail_addr db_coll_templ_id " +
				"samples_offline calc_templ_id exkey_id exkey_name exkey_description reference_only datkey_id " +
				"datkey_name datkey_description change_id chart_type_id display_rule routing_nr routing_address"
		);
		put("w_srch_sdt",
				"function_flag search_def_id updated lds_id search_def_name search_def_desc key_value search_condition " +
				"object_type owner author created updated_by perm_domain_id"
		);
		put("w_srch_gch",
				"lds_id inp_owner perm_num search_num inp_perm_domain_id search_def_id search_def_name search_def_desc " +
				"object_type key_value search_condition owner author created updated updated_by perm_domain_id"
		);
		put("w_srch_del",
				"srch_def_id inp_updated"
		);
		put("w_lds_del",
				"lds_id inp_updated"
		);
		put("w_lds_gdt",
				"lds_id inp_owner perm_num owner lds_name lds_description lds_extr_type lds_extr_bind_par exkey_num " +
				"datkey_num ilds_name ilds_id ilds_description mail_addr inherit_mail tsg_display_mode " +
				"ext_sample_window ext_chart_samples ext_cl_mode ext_spec_mode accept_factor digits chart_design_id " +
				"inherit_charts inherit_routing author created updated updated_by cl_in_prerun prerun_length " +
				"send_prerun_mail autostart_prerun chart_num routing_num chart_setup_blob inp_perm_domain_id " +
				"exkey_id exkey_name exkey_description exkey_type reference_only datkey_id datkey_name " +
				"datkey_description chart_type_id display_rule chart_created chart_updated chart_updated_by " +
				"routing_nr routing_address routing_created routing_updated routing_updated_by"
		);
		put("w_ilds_gch",
				"lds_id parent_folder_id inp_owner perm_num perm_num_org folder_num inp_perm_domain_id " +
				"inp_perm_domain_id_org folder_id folder_id_parent folder_type perm_domain_id owner folder_name " +
				"folder_description mail_addr inherit_mail author created updated updated_by"
		);
		put("w_ilfo_gdt",
				"folder_id revision_id parent_folder_id perm_domain_id owner folder_name folder_description " +
				"mail_addr inherit_mail def_match_def_id match_mode_flag chart_setup_blob author created updated " +
				"updated_by num_sort_align autocreate_ckc chart_design_id collection_interval viol_template " +
				"db_enable db_t_age db_t_w db_k_min db_calc_cpk db_k_cpk_min db_n_cpk_min db_coll_mail_addr " +
				"db_coll_templ_id db_inh_age_enabled db_inh_age_window db_inh_cpk db_inh_mail_addr samples_offline " +
				"calc_templ_id sort_align_key sort_direction align_flag"
		);
		put("w_ilfo_sdt",
				"function_flag folder_id perm_domain_id owner folder_name folder_description mail_addr inherit_mail " +
				"def_match_def_id match_mode_flag p11 root_object_id parent_folder_id author updated updated_by " +
				"num_sort_align autocreate_ckc chart_design_id revision_type revision_comment changes_count " +
				"collection_interval viol_template db_enable db_t_age db_t_w db_k_min db_calc_cpk db_k_cpk_min " +
				"db_n_cpk_min db_coll_mail_addr db_coll_templ_id db_inh_age_enabled db_inh_age_window db_inh_cpk " +
				"db_inh_mail_addr samples_offline calc_templ_id sort_align_key sort_direction align_flag change_id"
		);
		put("w_orfo_gdt",
				"folder_id parent_folder_id perm_domain_id owner folder_name folder_description author created " +
				"updated updated_by"
		);
		put("w_orfo_sdt",
				"function_flag folder_id parent_folder_id perm_domain_id owner folder_name folder_description " +
				"root_object_id author updated updated_by"
		);
		put("w_ilfo_gch",
				"folder_id inp_owner perm_obj perm_num del_perm_num view_deleted channel_num exkey_num " +
				"inp_perm_domain_id del_perm_domain_id ch_id parameter_name ch_name ch_descr channel_type " +
				"parameter_unit created updated updated_by author owner perm_domain_id recnum_exkey_num prerun_start " +
				"autostart_prerun ch_state sample_num violation_num to_be_commented first_sample_date " +
				"last_sample_date deleted del_date exkey_id exkey_filter"
		);
		put("w_channel_gch",
				"ch_id inp_owner perm_num del_perm_num view_deleted ckc_num_l2 key_num_tot inp_perm_domain_id " +
				"del_perm_domain_id ckc_id ckc_name ckc_description created updated updated_by author " +
				"ckc_key_value_num prerun_start autostart_prerun ch_state sample_num violation_num to_be_commented " +
				"first_sample_date last_sample_date deleted del_date exkey_id exkey_value"
		);
		put("w_spc_ch_sdt",
				"function_flag ch_id filter_flags lds_id parameter_name parameter_unit perm_domain_id owner " +
				"folder_id ch_name ch_descr channel_type active updated updated_by add_always_to_def " +
				"tsg_display_mode ext_cl_mode ext_sample_window ext_chart_samples inherit_charts inherit_routing " +
				"chart_design_id chart_setup_blob limit_enable eng_limit ext_mv_center ext_raw_lcl ext_raw_center " +
				"ext_raw_ucl ext_ewma_mv_lcl ext_ewma_mv_center ext_ewma_mv_ucl ext_ma_mv_lcl ext_ma_mv_center " +
				"ext_ma_mv_ucl ewma_s_lcl ewma_s_center ewma_s_ucl ewma_r_lcl ewma_r_center ewma_r_ucl ext_ms_mv_lcl " +
				"ext_ms_mv_center ext_ms_mv_ucl ext_mv_sigma_e ext_mv_sigma_l ext_mv_sigma_tot ext_ms_mv_sigma " +
				"sigma_of_s sigma_of_r mv_lcl_offset mv_ucl_offset ewma_lcl_offset ewma_ucl_offset ma_mv_lcl_offset " +
				"ma_mv_ucl_offset raw_lal raw_ual inherit_ext_spec ext_spec_lower ext_spec_upper ext_spec_lim_enable " +
				"reset_date cl_origin prerun_length cl_in_prerun digits send_prerun_mail prerun_start " +
				"autostart_prerun qcc_warn_flags mail_addr inherit_mail defaultMatchingDefinition matchModeFlag " +
				"autocreateCKC collect_interval ch_state normalize_type inh_fixed_scale_lim fixed_scale_limits " +
				"samples_offline recnum_exkey recnum_exkey_id_keyval recnum_exclude_value recnum_routing " +
				"recnum_charts recnum_valuations recnum_events use_fxs normal_sample_size min_sample_size " +
				"max_sample_size limit_table_size cf_num revision_type revision_comment changes_count " +
				"prerun_template violation_template reject_flag sample_count db_enable db_t_age db_t_w db_k_min " +
				"db_calc_cpk db_k_cpk_min db_n_cpk_min db_coll_mail_addr db_coll_templ_id db_inh_age_enabled " +
				"db_inh_age_window db_inh_cpk db_inh_mail_addr exkey_id_keys exkey_filter exkey_id_keyval " +
				"exclude_values_num exclude_value routing_address routing_nr chart_type_id display_rule val_type_id " +
				"val_nr viol_comment_flag viol_mailaddr val_parameter recnum_val_events ca_id tsg_id alarm_id " +
				"event_nr ext_mv_lcl ext_mv_ucl ext_range_lcl ext_range_center ext_range_ucl ext_sigma_lcl " +
				"ext_sigma_center ext_sigma_ucl mv_lal mv_ual sigma_lal sigma_ual range_lal range_ual cf_values " +
				"change_id"
		);
		put("w_spc_ch_gdt",
				"ch_id inp_owner perm_num revision_id lds_id parameter_name parameter_unit perm_domain_id owner " +
				"folder_id ch_name ch_descr channel_type active_ created updated updated_by author add_always_to_def " +
				"tsg_display_mode ext_cl_mode ext_sample_window ext_chart_samples inherit_charts inherit_routing " +
				"chart_design_id chart_setup_blob limit_enable eng_limit ext_mv_center ext_raw_lcl ext_raw_center " +
				"ext_raw_ucl ext_ewma_mv_lcl ext_ewma_mv_center ext_ewma_mv_ucl ext_ma_mv_lcl ext_ma_mv_center " +
				"ext_ma_mv_ucl ewma_s_lcl ewma_s_center ewma_s_ucl ewma_r_lcl ewma_r_center ewma_r_ucl ext_ms_mv_lcl " +
				"ext_ms_mv_center ext_ms_mv_ucl ext_mv_sigma_e ext_mv_sigma_l ext_mv_sigma_tot ext_ms_mv_sigma " +
				"sigma_of_s sigma_of_r mv_lcl_offset mv_ucl_offset ewma_lcl_offset ewma_ucl_offset ma_mv_lcl_offset " +
				"ma_mv_ucl_offset raw_lal raw_ual inherit_ext_spec ext_spec_lower ext_spec_upper ext_spec_lim_enable " +
				"reset_date cl_origin prerun_length cl_in_prerun digits send_prerun_mail prerun_start " +
				"autostart_prerun qcc_warn_flags mail_addr inherit_mail def_match_def_id match_mode_flag " +
				"autocreate_ckc collect_interval ch_state normalize_type inh_fixed_scale_lim fixed_scale_limits " +
				"samples_offline recnum_exkey rcn_exkey_id_keyval rcn_exclude_values recnum_routing recnum_charts " +
				"recnum_valuations recnum_events use_fxs normal_sample_size min_sample_size max_sample_size " +
				"limit_table_size cf_num prerun_template viol_template db_enable db_t_age db_t_w db_k_min " +
				"db_calc_cpk db_k_cpk_min db_n_cpk_min db_coll_mail_addr db_coll_templ_id db_inh_age_enabled " +
				"db_inh_age_window db_inh_cpk db_inh_mail_addr del del_date inp_perm_domain_id exkey_id_keys " +
				"exkey_filter exkey_id_keyval exclude_values_num exclude_value routing_address routing_nr " +
				"chart_type_id display_rule val_type_id val_nr viol_comment_flag viol_mailaddr val_parameter " +
				"recnum_val_events ca_id tsg_id alarm_id event_nr ext_mv_lcl ext_mv_ucl ext_range_lcl " +
				"ext_range_center ext_range_ucl ext_sigma_lcl ext_sigma_center ext_sigma_ucl mv_lal mv_ual sigma_lal " +
				"sigma_ual range_lal range_ual cf_values"
		);
		put("w_spc_ch_del2",
				"ch_id updated check_cascade exist_flag num_queries query_id query_name query_cascade_flag"
		);
		put("w_spc_ckc_sdt",
				"function_flag ch_id ckc_id ckc_name ckc_description updated updated_by add_always_to_def " +
				"tsg_display_mode ext_cl_mode ext_sample_window ext_chart_samples inherit_limits inherit_charts " +
				"inherit_valuations inherit_routing chart_design_id chart_setup_blob limit_enable eng_limit " +
				"ext_mv_center ext_raw_lcl ext_raw_center ext_raw_ucl ext_ewma_mv_lcl ext_ewma_mv_center " +
				"ext_ewma_mv_ucl ext_ma_mv_lcl ext_ma_mv_center ext_ma_mv_ucl ewma_s_lcl ewma_s_center ewma_s_ucl " +
				"ewma_r_lcl ewma_r_center ewma_r_ucl ext_ms_mv_lcl ext_ms_mv_center ext_ms_mv_ucl ext_mv_sigma_e " +
				"ext_mv_sigma_l ext_mv_sigma_tot ext_ms_mv_sigma sigma_of_s sigma_of_r mv_lcl_offset mv_ucl_offset " +
				"ewma_lcl_offset ewma_ucl_offset ma_mv_lcl_offset ma_mv_ucl_offset raw_lal raw_ual inherit_ext_spec " +
				"ext_spec_lower ext_spec_upper ext_spec_lim_enable reset_date cl_origin prerun_length cl_in_prerun " +
				"digits send_prerun_mail prerun_start autostart_prerun qcc_warn_flags mail_addr inherit_mail " +
				"collect_interval ch_state inh_fixed_scale_lim fixed_scale_limits samples_offline recnum_ckc_key " +
				"recnum_routing recnum_charts recnum_valuations recnum_events use_fxs normal_sample_size " +
				"min_sample_size max_sample_size limit_table_size revision_type revision_comment changes_count " +
				"exkey_id exkey_value routing_address routing_nr chart_type_id display_rule val_type_id val_nr " +
				"viol_comment_flag viol_mailaddr val_parameter recnum_val_events ca_id tsg_id alarm_id event_nr " +
				"ext_mv_lcl ext_mv_ucl ext_range_lcl ext_range_center ext_range_ucl ext_sigma_lcl ext_sigma_center " +
				"ext_sigma_ucl mv_lal mv_ual sigma_lal sigma_ual range_lal range_ual change_id"
		);
		put("w_spc_ckc_gdt",
				"ch_id ckc_id revision_id inp_owner inp_perm_domain_id ckc_name ckc_description author created " +
				"updated updated_by add_always_to_def tsg_display_mode ext_cl_mode ext_sample_window " +
				"ext_chart_samples inherit_limits inherit_charts inherit_valuations inherit_routing chart_design_id " +
				"chart_setup_blob limit_enable eng_limit ext_mv_center ext_raw_lcl ext_raw_center ext_raw_ucl " +
				"ext_ewma_mv_lcl ext_ewma_mv_center ext_ewma_mv_ucl ext_ma_mv_lcl ext_ma_mv_center ext_ma_mv_ucl " +
				"ewma_s_lcl ewma_s_center ewma_s_ucl ewma_r_lcl ewma_r_center ewma_r_ucl ext_ms_mv_lcl " +
				"ext_ms_mv_center ext_ms_mv_ucl ext_mv_sigma_e ext_mv_sigma_l ext_mv_sigma_tot ext_ms_mv_sigma " +
				"sigma_of_s sigma_of_r mv_lcl_offset mv_ucl_offset ewma_lcl_offset ewma_ucl_offset ma_mv_lcl_offset " +
				"ma_mv_ucl_offset raw_lal raw_ual inherit_ext_spec ext_spec_lower ext_spec_upper ext_spec_lim_enable " +
				"reset_date cl_origin prerun_length cl_in_prerun digits_ send_prerun_mail prerun_start " +
				"autostart_prerun qcc_warn_flags mail_addr inherit_mail collect_interval ch_state normalize_type " +
				"inh_fixed_scale_lim fixed_scale_limits samples_offline recnum_ckc_key recnum_routing recnum_charts " +
				"recnum_valuations recnum_events use_fxs normal_sample_size min_sample_size max_sample_size " +
				"limit_table_size del del_date inp_perm_domain_id_ exkey_id exkey_value routing_address routing_nr " +
				"chart_type_id display_rule val_type_id val_nr viol_comment_flag viol_mailaddr val_parameter " +
				"recnum_val_events ca_id tsg_id alarm_id event_nr ext_mv_lcl ext_mv_ucl ext_range_lcl " +
				"ext_range_center ext_range_ucl ext_sigma_lcl ext_sigma_center ext_sigma_ucl mv_lal mv_ual sigma_lal " +
				"sigma_ual range_lal range_ual"
		);
		put("w_spc_ckc_del",
				"ch_id ckc_id inp_updated check_cascade exist_flag num_queries query_id query_name query_cascade_flag"
		);
		put("w_chex_gch",
				"ch_id inp_owner perm_num lds_id ilds_id exclude_num lds_exkeynum exkey_value_num inp_perm_domain_id " +
				"ch_exclude_id sample_id exclude_flag sample_date exkey_value"
		);
		put("w_ilex_gch2",
				"lds_id inp_owner perm_num inp_parameter_name inp_parameter_unit inp_exclude_flag inp_exclude_reason " +
				"inp_sample_date_from inp_sample_date_to recnum_exkey max_filter_vals scroll_direction comp_excl_id " +
				"exclude_num lds_exkeynum exkey_value_num count_asterisk max_exclude_id min_exclude_id " +
				"inp_perm_domain_id exkey_id exkey_value_in exclude_id parameter_name parameter_unit exclude_flag " +
				"exclude_reason sample_date exkey_value"
		);
		put("w_spec_ch_sdt",
				"ch_id function_flag lds_id parameter_name perm_domain_id owner folder_id ch_name ch_descr " +
				"channel_type activeStr parameter_unit updated updated_by author ckc_id spec_upper spec_target " +
				"spec_lower ext_spec_mode accept_factor accept_upper accept_lower spec_limit_enable recnum_exkey " +
				"recnum_exkey_id_keyv recnum_exclude_value revision_type revision_comment changes_count " +
				"exkey_id_keys exkey_filter exkey_id_keyval exclude_values_num exclude_value change_id"
		);
		put("w_spec_ch_gdt",
				"ch_id lds_id revision_id inp_owner perm_num ckc_id parameter_name perm_domain_id owner folder_id " +
				"ch_name ch_descr channel_type activeStr parameter_unit created updated updated_by author spec_upper " +
				"spec_target spec_lower ext_spec_mode accept_factor accept_upper accept_lower spec_limit_enable " +
				"recnum_exkey rcn_exkey_id_keyval rcn_exclude_values del del_date inp_perm_domain_id exkey_id_keys " +
				"exkey_filter exkey_id_keyval exclude_values_num exclude_value"
		);
		put("w_spec_ckc_sdt",
				"ch_id ckc_id function_flag ckc_name ckc_description author updated updated_by spec_upper " +
				"spec_target spec_lower ext_spec_mode accept_factor accept_upper accept_lower spec_limit_enable " +
				"recnum_ckc_key revision_type revision_comment changes_count exkey_id exkey_value change_id"
		);
		put("w_spec_ckc_gdt",
				"ch_id ckc_id ckc_name ckc_description author created updated updated_by spec_upper spec_target " +
				"spec_lower ext_spec_mode accept_factor accept_upper accept_lower spec_limit_enable recnum_ckc_key " +
				"revision_id del del_date exkey_id exkey_value"
		);
		put("i_templates",
				"lds_id templ_type templ_num templ_id templ_name"
		);
		put("w_match_gch",
				"lds_id ilds_id inp_owner perm_num match_num key_num_tot inp_perm_domain_id match_def_id " +
				"match_def_name match_def_desc perm_domain_id owner author created updated updated_by " +
				"matching_row_num key_id key_order"
		);
		put("w_match_sdt",
				"function_flag match_def_id lds_id ilds_id match_def_name match_def_desc owner author created " +
				"updated updated_by perm_domain_id matching_row_num key_id key_order"
		);
		put("w_match_del",
				"match_def_id inp_updated check_cascade exist_flag"
		);
		put("i_parent_folders",
				"folder_num all_parent_folders folder_id num_parent_folders parent_folder_id folder_name"
		);
		put("w_alarm_sdt",
				"function_flag perm_domain_id owner folder_id alarm_name alarm_description alarm_text " +
				"department cost_section author updated updated_by alarm_id"
		);
		put("w_alarm_gdt",
				"alarm_id inp_owner perm_num perm_domain_id owner folder_id alarm_name alarm_description " +
				"alarm_text department cost_section author created updated updated_by inp_perm_domain_id"
		);
		put("w_alarm_del",
				"alarm_id inp_updated"
		);
		put("w_tsg_sdt",
				"function_flag perm_domain_id owner folder_id tsg_name tsg_description flowchartFilename " +
				"flowchartAppl department cost_section author updated updated_by tsg_id"
		);
		put("w_tsg_gdt",
				"tsg_id inp_owner perm_num perm_domain_id owner folder_id tsg_name tsg_description " +
				"tsg_FCFileName tsg_FCApplName department cost_section author created updated updated_by " +
				"inp_perm_domain_id"
		);
		put("w_tsg_del",
				"tsg_id inp_updated"
		);
		put("w_ca_sdt",
				"function_flag perm_domain_id owner folder_id ca_name ca_description ca_text department " +
				"cost_section author updated updated_by attribut_num ca_id tags_count ca_attr_nr ca_attribute " +
				"tag_id"
		);
		put("w_ca_gdt",
				"ca_id inp_owner perm_num perm_domain_id owner folder_id ca_name ca_description ca_text " +
				"department cost_section author created updated updated_by attribut_num ca_tag_count " +
				"inp_perm_domain_id ca_attr_nr ca_attribute tag_id"
		);
		put("w_ca_del",
				"ca_id inp_updated"
		);
		put("w_ca_attr",
				"recnum_ca_id ca_attribute"
		);
		put("w_evfo_gch",
				"folder_id inp_owner recnum_perm_obj perm_num recnum perm_obj perm_obj_num inp_perm_domain_id " +
				"event_type_ids event_id event_name event_discription out_created out_author out_updated " +
				"out_updated_by out_owner out_perm_domain_id"
		);
		put("w_ev_gnd",
				"val_alarm_num val_tsg_num val_ca_num event_num event_id event_name event_discription"
		);
		put("i_events",
				"lds_id ilds_id viol_count val_ca_num val_tsg_num val_alarm_num ca_num val_routing_num " +
				"val_display_rule_num ch_id ckc_id viol_id corr_action_num alarm_num tsg_num routing_num " +
				"display_rule_num ca_id ca_name ca_description ca_text ca_author ca_cost_section ca_department " +
				"ca_created ca_updated ca_updated_by ca_attr_num tsg_id tsg_name tsg_description tsg_author " +
				"tsg_cost_section tsg_department tsg_created tsg_updated tsg_updated_by flowchart_filename " +
				"flowchart_appl alarm_id alarm_name alarm_description alarm_text alarm_author " +
				"alarm_cost_section alarm_department alarm_created alarm_updated alarm_updated_by ca_attribute " +
				"routing_address chart_type_id display_rule"
		);
		put("i_events2",
				"lds_id viol_count val_ca_num val_tsg_num val_alarm_num ca_attr_tot_num val_routing_num " +
				"val_display_rule_num ch_id ckc_id viol_id corr_action_num alarm_num tsg_num routing_num " +
				"display_rule_num comment_req_flag tsg_display_mode ca_id ca_name ca_description ca_text " +
				"ca_author ca_cost_section ca_department ca_created ca_updated ca_updated_by ca_attr_num tsg_id " +
				"tsg_name tsg_description tsg_author tsg_cost_section tsg_department tsg_created tsg_updated " +
				"tsg_updated_by flowchart_filename flowchart_appl alarm_id alarm_name alarm_description " +
				"alarm_text alarm_author alarm_cost_section alarm_department alarm_created alarm_updated " +
				"alarm_updated_by ca_attribute routing_address chart_type_id display_rule"
		);
		put("i_events3",
				"lds_id viol_count val_ca_num val_tsg_num val_alarm_num attribut_num val_routing_num " +
				"val_display_rule_num attr_cnt ch_id ckc_id val_type_id ca_num alarm_num tsg_num routing_num " +
				"display_rule_num comment_req_flag tsg_display_mode ch_state smp_attr_val_count ca_id ca_name " +
				"ca_description ca_text ca_author ca_cost_section ca_department ca_created ca_updated " +
				"ca_updated_by ca_attr_num tsg_id tsg_name tsg_description tsg_author tsg_cost_section " +
				"tsg_department tsg_created tsg_updated tsg_updated_by flowchart_filename flowchart_appl " +
				"alarm_id alarm_name alarm_description alarm_text alarm_author alarm_cost_section " +
				"alarm_department alarm_created alarm_updated alarm_updated_by ca_attribute routing_address " +
				"chart_type_id display_rule attr_name attr_value"
		);
		put("i_ckc_smp_cache",
				"chId ckcId select_raw_flag select_max_count_raw inp_owner ua_read_exist samples_tot_l2 " +
				"sample_exval_tot_l2 sample_datval_tot_l2 raw_tot_l2 raw_exval_tot_l2 raw_datval_tot_l2 " +
				"tot_viol_count attribute_entry_num quartile_num tag_num sample_id sample_date spc_com_extern " +
				"spc_flag_extern spc_com_intern spc_flag_intern rv_store_flag viol_count smp_attribute_count " +
				"prio_val_type_id viol_comment viol_comment_date viol_comment_flag ca_id_selected raw_value_flag " +
				"spec_limit_enable spec_upper spec_target spec_lower spec_target_origin ext_spec_lim_enable " +
				"ext_spec_upper ext_spec_lower out_of_order ext_sample_size ext_mv ext_min ext_max ext_median " +
				"ext_sigma ext_ewma_mv ext_ma_mv ext_ms_mv ewma_s ewma_r limit_enable ext_mv_lcl mv_lal " +
				"ext_mv_center mv_ual ext_mv_ucl ext_raw_lcl raw_lal ext_raw_center raw_ual ext_raw_ucl " +
				"ext_sigma_lcl sigma_lal ext_sigma_center sigma_ual ext_sigma_ucl ext_range_lcl range_lal " +
				"ext_range_center range_ual ext_range_ucl ext_ewma_mv_lcl ext_ewma_mv_center ext_ewma_mv_ucl " +
				"ext_ma_mv_lcl ext_ma_mv_center ext_ma_mv_ucl ewma_s_lcl ewma_s_center ewma_s_ucl ewma_r_lcl " +
				"ewma_r_center ewma_r_ucl ext_ms_mv_lcl ext_ms_mv_center ext_ms_mv_ucl smp_tag_count exkey_value " +
				"dakey_value raw_value raw_exval raw_daval val_type_ids attribute_type attribute_location " +
				"attribute_cause attribute_count q1 q3 tag_id tag_updated"
		);
		put("i_ckc_smp3",
				"p1 p2 select_from_date select_to_date select_max_count select_raw_flag select_attributes_data " +
				"select_max_count_raw set_exkey_id set_datkey_id flag_flag sel_days_interval select_max_limit " +
				"inp_owner ua_read_exist samples_tot_l2 sample_exval_tot_l2 sample_datval_tot_l2 raw_tot_l2 " +
				"raw_exval_tot_l2 raw_datval_tot_l2 tot_viol_count attribute_entry_num quartile_num tag_num " +
				"set_exkey_id_ set_datkey_id_ sample_id sample_date sample_created spc_com_extern " +
				"spc_flag_extern spc_com_intern spc_flag_intern rv_store_flag viol_count smp_attribute_count " +
				"prio_val_type_id viol_comment viol_comment_date viol_comment_flag ca_id_selected " +
				"spec_limit_enable spec_upper spec_target spec_lower spec_target_origin ext_spec_lim_enable " +
				"ext_spec_upper ext_spec_lower out_of_order ext_sample_size ext_mv ext_min ext_max ext_median " +
				"ext_sigma ext_ewma_mv ext_ma_mv ext_ms_mv ewma_s ewma_r limit_enable ext_mv_lcl mv_lal " +
				"ext_mv_center mv_ual ext_mv_ucl ext_raw_lcl raw_lal ext_raw_center raw_ual ext_raw_ucl " +
				"ext_sigma_lcl sigma_lal ext_sigma_center sigma_ual ext_sigma_ucl ext_range_lcl range_lal " +
				"ext_range_center range_ual ext_range_ucl ext_ewma_mv_lcl ext_ewma_mv_center ext_ewma_mv_ucl " +
				"ext_ma_mv_lcl ext_ma_mv_center ext_ma_mv_ucl ewma_s_lcl ewma_s_center ewma_s_ucl ewma_r_lcl " +
				"ewma_r_center ewma_r_ucl ext_ms_mv_lcl ext_ms_mv_center ext_ms_mv_ucl smp_tag_count exkey_value " +
				"dakey_value raw_value raw_exval raw_daval val_type_ids attribute_type attribute_location " +
				"attribute_cause attribute_count q1 q3 tag_id tag_updated"
		);
		put("i_ckc_get_viol",
				"chid sel_start_time sel_end_time viol_count sample_count ckcid sample_id sample_date " +
				"val_type_id viol_comment_flag viol_comment viol_comment_date ca_id_selected sample_id1 " +
				"limit_enable ext_mv_lcl mv_lal ext_mv_center mv_ual ext_mv_ucl ext_raw_lcl raw_lal " +
				"ext_raw_center raw_ual ext_raw_ucl ext_sigma_lcl sigma_lal ext_sigma_center sigma_ual " +
				"ext_sigma_ucl ext_range_lcl range_lal ext_range_center range_ual ext_range_ucl ext_ewma_mv_lcl " +
				"ext_ewma_mv_center ext_ewma_mv_ucl ext_ma_mv_lcl ext_ma_mv_center ext_ma_mv_ucl ewma_s_lcl " +
				"ewma_s_center ewma_s_ucl ewma_r_lcl ewma_r_center ewma_r_ucl ext_ms_mv_lcl ext_ms_mv_center " +
				"ext_ms_mv_ucl ewma_mv ma_mv ms_mv ewma_s ewma_r ext_spec_lim_enable ext_spec_upper " +
				"ext_spec_lower"
		);
		put("w_flg_com3",
				"sampleId chId ckcId set_viol_comment val_type_id viol_comment viol_comment_date set_spc_flag " +
				"set_com_intern spc_com_intern author"
		);
		put("w_get_raw_data",
				"select_iqr select_attr sample_num exkey_num dakey_num num_raw_values_tot num_raw_exvals_l " +
				"num_raw_datvals_l attr_entry_num quartile_num sample_id num_raw_values_l smp_attributes_count " +
				"exkey_id dakey_id raw_value raw_exval raw_daval attribute_type attribute_location attribute_cause " +
				"attribute_count q1 q3"
		);
		put("w_flg_com2",
				"sampleId chId ckcId set_viol_comment val_type_id viol_comment viol_comment_date set_spc_flag " +
				"set_com_intern spc_com_intern author"
		);
		put("w_dspcom3",
				"triggerListener author stationUser sample_count routing_recnum viol_comment sample_id ch_id ckc_id " +
				"ca_id_selected prev_ca_id routingList"
		);
		put("i_sample_check",
				"sampleId chId ckcId ckc_hit_flag is_oob_flag sample_date first_sample_date"
		);
		put("i_ckc_smp2",
				"chId ckcId ldsId p4 select_from_date selEndTime minSamples p8 samples_tot_l2 sample_exval_tot_l2 " +
				"sample_datval_tot_l2 raw_tot_l2 raw_exval_tot_l2 raw_datval_tot_l2 p15 p16 p17 p18 sample_id " +
				"sample_date spc_com_extern spc_flag_extern spc_com_intern spc_flag_intern rv_store_flag viol_count " +
				"prio_val_type_id viol_comment viol_comment_date viol_comment_flag ca_id_selected spec_upper_smp " +
				"spec_target_smp spec_lower_smp spec_limit_enable_smp ext_mv_lcl ext_mv_center ext_mv_ucl " +
				"ext_sigma_lcl ext_sigma_center ext_sigma_ucl ext_range_lcl ext_range_center ext_range_ucl " +
				"limit_enable_smp cl_origin ext_sigma ext_mv ext_min ext_max ext_median ext_sample_size ext_ma_mv " +
				"ext_ewma_mv ext_ms_mv ext_ms_mv_ucl ext_ms_mv_lcl ext_ms_mv_center ext_ewma_mv_center " +
				"ext_ewma_mv_ucl ext_ewma_mv_lcl ext_ma_mv_center ext_ma_mv_ucl ext_ma_mv_lcl spec_target_origin_smp " +
				"out_of_order exkey_value dakey_value raw_value raw_exval raw_daval p72 p73"
		);
		put("i_ch_path",
				"ckc_num_l2 ch_id nav_path id_path"
		);
		put("i_obj_path",
				"f_obj_num f_obj_type f_obj_sub_type object_id object_sub_id nav_path id_path"
		);
		put("i_ch_info",
				"channel_number cf_num ch_keys_num ch_id parameter_name parameter_unit owner perm_domain_id ch_name " +
				"ch_state author created updated updated_by folder_id cf_values ch_id_key exkey_id exkey_filter"
		);
		put("i_revisions",
				"object_type object_id sub_object_id rev_count changes_count revision_id valid_from valid_to available " +
				"revision_comment author rev_changes_count change_id"
		);
		put("w_bmfo_sdt",
				"function_flag bmf_id updated parent_folder_id bmf_name bmf_desc owner author created updated_by " +
				"perm_domain_id"
		);
		put("w_bmfo_gch",
				"parent_folder_id inp_owner perm_num ch_perm_num ckc_perm_num query_perm_num perm_num2 " +
				"bookmark_folder_num bookmark_num inp_perm_domain_id perm_domain_id2 bmf_id bmf_name bmf_desc owner " +
				"bmf_author bmf_created bmf_updated bmf_updated_by perm_domain_id bookmark_id obj_id obj_sub_id " +
				"object_type object_sub_type bm_author bm_created bm_updated bm_updated_by nav_path id_path " +
				"object_description object_name object_owner object_division"
		);
		put("w_bm_get_all",
				"inp_owner perm_num p3 ch_perm_num ckc_perm_num query_perm_num perm_num2 bookmark_folder_num " +
				"bookmark_num inp_perm_domain_id perm_domain_id2 id bmf_name bmf_desc owner bmf_author bmf_created " +
				"bmf_updated bmf_updated_by perm_domain_id parent_folder_id bookmark_id obj_id obj_sub_id object_type " +
				"object_sub_type bm_author bm_created bm_updated bm_updated_by nav_path id_path object_description " +
				"object_name object_owner object_division bmf_id"
		);
		put("w_bmfo_del",
				"bmf_id inp_updated check_cascade inp_owner perm_num exist_flag inp_perm_domain_id"
		);
		put("w_bmrk_sdt",
				"function_flag bookmark_id bm_updated bm_id bmf_id bm_sub_id object_type object_sub_type bm_author " +
				"bm_created bm_updated_by"
		);
		put("w_bmrk_del",
				"bm_id inp_updated"
		);
		put("i_bmfo",
				"id f_bmfo_num bmf_id bmf_name bmf_desc perm_domain_id parent_folder_id owner bmf_author bmf_created " +
				"bmf_updated_by bmf_updated"
		);
		put("w_extract3",
				"lds_id flag_flag select_max_count sel_days_interval sel_max_limit sel_end_time sel_start_time p8 " +
				"select_attribute_data sel_specs select_max_count_raw whe_parameter_name whe_exkey_count " +
				"whe_excl_exval_cnt set_exkey_count set_datkey_count spec_flag spec_upper spec_target spec_lower " +
				"spec_limit_enable spec_target_origin sample_count_l2 sample_exval_tot_l2 sample_datval_tot_l2 " +
				"raw_tot_l2 raw_exval_tot_l2 raw_datval_tot_l2 attributes_entry_num quartile_num tag_num whe_exkey_id " +
				"whe_exkey_vcnt whe_exkey_value set_exkey_id set_datkey_id ext_sample_size sample_date sample_created " +
				"sample_id spc_com_extern spc_flag_extern spc_com_intern spc_flag_intern rv_store_flag spec_upper_s " +
				"spec_target_s spec_lower_s spec_limit_enable_s spec_target_origin_s ext_sigma ext_mv ext_min ext_max " +
				"ext_median smp_attributes_count smp_tag_count exkey_value dakey_value raw_value raw_exval raw_datval " +
				"attribute_type attribute_location attribute_cause attributes_count q1 q3 tag_id tag_updated"
		);
		put("i_ckc_get_rep_data",
				"ch_id ckc_id limit_enable ext_mv_ucl ext_mv_center ext_mv_lcl ext_range_ucl ext_range_center " +
				"ext_range_lcl ext_sigma_ucl ext_sigma_center ext_sigma_lcl ext_raw_ucl ext_raw_center ext_raw_lcl " +
				"ext_ewma_mv_si ext_ewma_mv_so ch_state cf_num cf_values"
		);
		put("i_ch_info2",
				"channel_number cf_num ch_id ckc_id parameter_name parameter_unit ch_state folder_id cf_values"
		);
		put("i_viol_ca",
				"num_samples viol_id sample_id ch_id ckc_id ca_id_selected viol_comment viol_comment_date " +
				"viol_comment_flag"
		);
		put("i_ch_chk",
				"chId ckcId chart_design_id norm_mode"
		);
		put("w_bm_sdt",
				"function_flag lds_id folder_id calc_param_id calc_def_name calc_def_desc calc_param_name " +
				"calc_param_unit calc_param_factor calc_operation trigger_param_name calc_active calc_templ_id " +
				"calc_mail_addr calc_mail_owner owner author updated updated_by perm_domain_id trg_exkey_num " +
				"ref_par_num ref_exkey_num revision_type revision_comment changes_count trg_exkey_id trg_exkey_val " +
				"ref_param_name ref_param_max_age ref_param_min_smp ref_param_max_smp ref_par_exkeys ref_exkey_id " +
				"ref_para_exkey_val change_id"
		);
		put("w_bm_gdt",
				"lds_id folder_id calc_param_id inp_owner perm_num revision_id perm_domain_id owner calc_def_name " +
				"calc_def_desc calc_param_name calc_param_unit calc_param_factor calc_operation trigger_param_name " +
				"calc_active calc_templ_id calc_mail_addr calc_mail_owner author created updated updated_by " +
				"trg_exkey_num ref_par_num ref_exkey_num inp_perm_domain_id trg_exkey_id trg_exkey_val " +
				"ref_param_name ref_param_max_age ref_param_min_smp ref_param_max_smp ref_par_exkeys ref_exkey_id " +
				"ref_para_exkey_val"
		);
		put("w_bm_del",
				"calc_param_id inp_updated"
		);
		put("w_ilfo_bm_gch",
				"lds_id p2 folder_id inp_owner perm_num bm_num inp_perm_domain_id calc_param_id perm_domain_id owner " +
				"calc_def_name calc_param_name trigger_param_name calc_active ref_param_name calc_operation author " +
				"created updated updated_by"
		);
		put("w_mpc_sdt",
				"function_flag lds_id folder_id updated mpc_def_id mpc_name mpc_desc mpc_offline_flag " +
				"mpc_folder_flag mpc_xaxis_blob def_match_def_id match_mode_flag inherit_routing inherit_sort_align " +
				"all_required_params perm_domain_id owner author updated_by mpc_row_num mpc_parameter_num " +
				"routing_num mpc_sort_align_num exkey_id exkey_value exkey_filter_flag parameter_name " +
				"mpc_param_required mpc_display_rule routing_address sort_align_key sort_direction align_flag"
		);
		put("w_mpc_gdt",
				"mpc_def_id lds_id folder_id mpc_name mpc_desc mpc_offline_flag mpc_folder_flag mpc_xaxis_blob " +
				"def_match_def_id match_mode_flag inherit_routing inherit_sort_align all_required_params " +
				"perm_domain_id owner author created updated updated_by mpc_row_num mpc_parameter_num routing_num " +
				"mpc_sort_align_num exkey_id exkey_value exkey_filter_flag parameter_name mpc_param_required " +
				"mpc_display_rule routing_address sort_align_key sort_direction align_flag"
		);
		put("w_mpc_del",
				"mpc_def_id inp_updated"
		);
		put("w_ilfo_mpc_gch",
				"lds_id folder_id inp_owner perm_num mpc_num num_exvals_tot inp_perm_domain_id mpc_def_id " +
				"perm_domain_id owner mpc_name mpc_desc mpc_offline_flag mpc_folder_flag def_match_def_id " +
				"match_mode_flag author created updated updated_by mpc_row_num exkey_id exkey_value " +
				"exkey_filter_flag"
		);
		put("i_mpc_gch",
				"mpc_def_id mpc_group_num mpc_group_id mpc_group_name mpc_group_type"
		);
		put("i_mpc_grp_sdt",
				"mpc_def_id mpc_group_id mpc_group_name mpc_group_type num_mpc_ckc ch_id ckc_id"
		);
		put("i_mpc_grp_gch",
				"mpc_group_id inp_owner inp_perm_domain_id_ch inp_perm_domain_id_ckc mpc_ckc_num tot_num_keys " +
				"inp_perm_domain_id_ch_ inp_perm_domain_id_ckc_ ch_id ckc_id folder_id ckc_name parameter_name " +
				"ch_state norm_type num_keys perm_domain_ids exkey_id exkey_value"
		);
		put("i_mpc_grp_ckcs",
				"mpc_def_id num_mpc_ckc ch_id ckc_id num_assigned"
		);
		put("i_mpc_grp_gtch",
				"mpc_group_id mpc_group_type inp_owner inp_perm_domain_id_ch inp_perm_domain_id_ckc exkey_num ckcnum " +
				"inp_perm_domain_id_ch_ inp_perm_domain_id_ckc_ exkey_id exkey_value ch_id ckc_id folder_id"
		);
		put("i_mpc_gtch",
				"lds_id parent_folder_id mpc_folder_flag mpc_row_num mpc_parameter_num ckc_num_l2 exkey_id " +
				"exkey_value exkey_filter_flag exkey_smp_value parameter_name ch_id ckc_id folder_id"
		);
		put("i_mpc_grps",
				"ch_id ckc_id user perm_num num_mpc_groups inp_perm_domain_id mpc_group_id mpc_group_name " +
				"mpc_group_type mpc_def_id mpc_name perm_domain_id owner folder_name folder_id"
		);
		put("i_mpc",
				"lds_id parent_folder_id parameter_name lds_exkeynum inp_owner perm_num mpc_num exkey_id exkey_value " +
				"exkey_defined inp_perm_domain_id mpc_def_id mpc_name folder_id folder_name owner perm_domain_id"
		);
		put("i_mpc_verify",
				"lds_id folder_id mpc_def_id mpc_name mpc_folder_flag mcp_row_num mpc_parameter_num exkey_id " +
				"exkey_value exkey_filter_flag parameter_name mpc_param_required mpc_display_rule mpc_param_status"
		);
		put("i_chbrws",
				"lds_id inp_owner channel_type p4 perm_domain_id whe_exkey_id whe_exkey_value whe_parameter_name " +
				"whe_attr_name ckc_num_l2 tot_ch_exkeys_l2 tot_ch_exclvals_l2 recnum_ckc ckc_exkey_fnum cf_num " +
				"perm_domain_id_ whe_exkey_id_ whe_exkey_vcnt whe_exkey_value_ whe_parameter_name_ whe_attr_name_ " +
				"whe_attr_value ch_id parameter_name parameter_unit perm_domain_id_rcv owner ch_name ch_descr " +
				"ch_state ckcnum folder_name active folder_id author created updated updated_by norm_type " +
				"num_ch_exkeys num_ch_exclvals exkey_id exkey_filter exkey_id_excl exclude_value ckc_id ckc_name " +
				"ckc_description ckc_state ckc_exkey_filter cf_values"
		);
		put("w_ch_match_gdt",
				"match_def_id local_ch_id lds_id ilds_id match_def_name match_def_desc perm_domain_id owner author " +
				"created updated updated_by matching_row_num match_excl_num key_id key_order exkey_id_excl comb_id " +
				"key_value"
		);
		// events of the visualization interface that the input API stand-in posts (OnlineArea)
		put("w_guidis",
				"lds_id lds_name folder_id folder_name ch_id ckc_id ch_name ckc_name parameter_name parameter_unit " +
				"def_match_def_id match_mode_flag owner perm_domain_id viol_mail_addr mpc_def_id comment_req_flag " +
				"tsg_display_mode digits server_timestamp chart_setup_blob normalize_type fixed_scale_limits " +
				"chart_design_id lds_exnum lds_danum ckc_routing_num chart_num sample_num exkey_value_num " +
				"dakey_value_num raw_tot_l2 raw_exval_tot_l2 raw_datval_tot_l2 val_ca_num val_tsg_num val_alarm_num " +
				"val_ca_attr_num tot_viol_count attribute_entry_num tag_num exkey_name ckc_exkey_values datkey_name " +
				"routing_address chart_type_id display_rule sample_id sample_date spc_com_extern spc_flag_extern " +
				"spc_com_intern spc_flag_intern viol_count smp_attribute_count top_val_type_id viol_comment " +
				"viol_comment_date viol_comment_flag raw_value_flag spec_limit_enable spec_upper spec_target " +
				"spec_lower spec_target_origin ext_spec_lim_enable ext_spec_upper ext_spec_lower ext_sigma ext_mv " +
				"ext_min ext_max ext_median ext_sample_size ewma_mv ma_mv ewma_s ewma_r ext_ms_mv limit_enable " +
				"cl_origin ext_mv_lcl ext_mv_lal ext_mv_center ext_mv_ual ext_mv_ucl ext_raw_lcl ext_raw_lal " +
				"ext_raw_center ext_raw_ual ext_raw_ucl ext_sigma_lcl ext_sigma_lal ext_sigma_center ext_sigma_ual " +
				"ext_sigma_ucl ext_range_lcl ext_range_lal ext_range_center ext_range_ual ext_range_ucl ewma_mv_lcl " +
				"ewma_mv_center ewma_mv_ucl ma_mv_lcl ma_mv_center ma_mv_ucl ewma_s_lcl ewma_s_center ewma_s_ucl " +
				"ewma_r_lcl ewma_r_center ewma_r_ucl ms_mv_lcl ms_mv_center ms_mv_ucl smp_tag_count exkey_value " +
				"datkey_value raw_value raw_exval raw_datval ca_id ca_name ca_description ca_text ca_author " +
				"ca_cost_section ca_department ca_created ca_updated ca_updated_by ca_attr_num tsg_id tsg_name " +
				"tsg_description tsg_author tsg_cost_section tsg_department tsg_created tsg_updated tsg_updated_by " +
				"flowchart_filename flowchart_appl alarm_id alarm_name alarm_description alarm_text alarm_author " +
				"alarm_cost_section alarm_department alarm_created alarm_updated alarm_updated_by ca_attribute " +
				"val_type_ids attribute_type attribute_location attribute_cause attribute_count tag_id tag_updated"
		);
		put("w_mpc_begin",
				"mpc_def_id mpc_name params_num def_match_def_id match_mode_flag mpc_axis_blob routing_num " +
				"sort_align_num sample_id ch_id ckc_id mpc_display_rule routing_address routing_view_only " +
				"sort_align_key sort_direction align_flag"
		);
		put("w_mpc_end",
				"mpc_def_id chart_num routing_num sample_id ch_id ckc_id routing_address"
		);
		put("w_ca_selected4",
				"lds_id station_user viol_comment_date viol_count ca_attr_nr exkey_recnum datkey_recnum " +
				"tot_viol_count attr_entry_num attr_cnt tag_num ca_tag_num viol_comment parameter_name sample_id " +
				"sample_date prio_val_type_id ch_id ckc_id ch_state set_spc_flag spc_flag_extern spc_com_extern " +
				"ca_id_selected ca_name ca_attr_num sample_viol_count prev_ca_id smp_attr_count smp_attr_val_count " +
				"smp_tag_count ca_tag_count ca_attribute exkey_id exkey_name exkey_value datkey_id datkey_name " +
				"datkey_value val_type_id attr_type attr_location attr_cause attr_count attr_name attr_value tag_id " +
				"ca_tag_id"
		);
		put("w_ch_match_excl_gdt",
				"p1 p2 match_excl_num key_id comb_id key_value"
		);
		// the same value under the names of the reading and the writing operation
		String[] aliases = {"dig", "digits", "p11", "chart_setup_blob", "autocreateCKC", "autocreate_ckc",
				"defaultMatchingDefinition", "def_match_def_id", "matchModeFlag", "match_mode_flag",
				"recnum_exclude_value", "rcn_exclude_values", "recnum_exkey_id_keyval", "rcn_exkey_id_keyval",
				"violation_template", "viol_template", "folder_id_parent", "parent_folder_id",
				"flowchartFilename", "flowchart_filename", "tsg_FCFileName", "flowchart_filename", "flowchartAppl",
				"flowchart_appl", "tsg_FCApplName", "flowchart_appl", "tags_count", "ca_tag_count"};
		for (int i = 0; i < aliases.length; i += 2)
		{
			ALIASES.put(aliases[i], aliases[i + 1]);
		}
		ALIASES.put("limit_enable_smp", "limit_enable");
		ALIASES.put("spec_limit_enable_smp", "spec_limit_enable");
	}

	private Signatures()
	{
	}

	private static void put(String op, String names)
	{
		NAMES.put(op, names.split(" "));
	}

	/** @return the parameter names of the operation, or null if it is not served by name */
	static String[] of(String op)
	{
		return NAMES.get(op);
	}

	/** @return the name under which a record keeps the value of the parameter */
	static String key(String name)
	{
		String key = name.endsWith("_") ? name.substring(0, name.length() - 1) : name;
		return ALIASES.containsKey(key) ? ALIASES.get(key) : key;
	}
}
