CREATE TABLE IF NOT EXISTS `Be_Result` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `exercise_id` BIGINT NOT NULL DEFAULT 0,
    `accuracy` TEXT,
    `correct_number` INT NOT NULL DEFAULT 0,
    `used_time` TEXT,
    `week` INT NOT NULL DEFAULT 0,
    `year` INT NOT NULL DEFAULT 0,
    `month` INT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `question_number` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bd_down_question` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `school_id` BIGINT NOT NULL DEFAULT 0,
    `user_id` BIGINT NOT NULL DEFAULT 0,
    `role_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `area_code` TEXT,
    `create_year` TEXT,
    `create_day` TEXT,
    `create_month` TEXT,
    `create_hour` TEXT,
    `grades` TEXT,
    `res_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bd_enclosure` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `from_id` BIGINT NOT NULL DEFAULT 0,
    `from_type` INT NOT NULL DEFAULT 0,
    `file_type` INT NOT NULL DEFAULT 0,
    `name` TEXT,
    `suffix` TEXT,
    `path` TEXT,
    `region` TEXT,
    `page_number` INT NOT NULL DEFAULT 0,
    `order_number` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `file_uuid` TEXT,
    `extend_type` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bd_enclosure_marking` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `from_id` BIGINT NOT NULL DEFAULT 0,
    `from_type` INT NOT NULL DEFAULT 0,
    `file_type` INT NOT NULL DEFAULT 0,
    `name` TEXT,
    `suffix` TEXT,
    `path` TEXT,
    `region` TEXT,
    `page_number` INT NOT NULL DEFAULT 0,
    `order_number` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bd_like` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `object_id` BIGINT NOT NULL DEFAULT 0,
    `object_type` INT NOT NULL DEFAULT 0,
    `user_id` BIGINT NOT NULL DEFAULT 0,
    `number` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bd_third_json` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `object_id` BIGINT NOT NULL DEFAULT 0,
    `object_type` INT NOT NULL DEFAULT 0,
    `thirdparty_type` INT NOT NULL DEFAULT 0,
    `desc_json` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_answer` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `exercise_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `answer` TEXT,
    `is_correct` INT NOT NULL DEFAULT 0,
    `efficiency` DOUBLE NOT NULL DEFAULT 0,
    `use_time` DOUBLE NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `diff` INT NOT NULL DEFAULT 0,
    `gain_score` DOUBLE NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `excellent_answer` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_answer_card` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `examination_center_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_answer_correct_more` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `answer_id` BIGINT NOT NULL DEFAULT 0,
    `correct_json` TEXT
);

CREATE TABLE IF NOT EXISTS `be_error_basket` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `question_type` INT NOT NULL DEFAULT 0,
    `order_number` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `basket_type` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_examination_center` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `source_id` BIGINT NOT NULL DEFAULT 0,
    `exam_name` TEXT,
    `exam_type` INT NOT NULL DEFAULT 0,
    `scene_type` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_examination_statis` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `class_size` INT NOT NULL DEFAULT 0,
    `participant_number` INT NOT NULL DEFAULT 0,
    `non_participant_number` INT NOT NULL DEFAULT 0,
    `total_score` DOUBLE NOT NULL DEFAULT 0,
    `max_score` DOUBLE NOT NULL DEFAULT 0,
    `min_score` DOUBLE NOT NULL DEFAULT 0,
    `avg_score` DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_examination_student_ability` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `ability_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `scoring_rate` DOUBLE NOT NULL DEFAULT 0,
    `correct_rate` DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_examination_student_knowledge` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `knowledge_code` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `scoring_rate` DOUBLE NOT NULL DEFAULT 0,
    `correct_rate` DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_examination_student_method` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `method_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `scoring_rate` DOUBLE NOT NULL DEFAULT 0,
    `correct_rate` DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_examination_transcript` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `gain_score` DOUBLE NOT NULL DEFAULT 0,
    `total_score` DOUBLE NOT NULL DEFAULT 0,
    `total_number` INT NOT NULL DEFAULT 0,
    `correct_number` INT NOT NULL DEFAULT 0,
    `error_number` INT NOT NULL DEFAULT 0,
    `used_time` INT NOT NULL DEFAULT 0,
    `question_content` TEXT,
    `ranking` INT NOT NULL DEFAULT 0,
    `ranking_change` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_exercise` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `work_type` INT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `navigation_code` TEXT,
    `question_number` INT NOT NULL DEFAULT 0,
    `use_time` INT NOT NULL DEFAULT 0,
    `avg_difficulty` TEXT,
    `submit_status` INT NOT NULL DEFAULT 0,
    `thirdparty_type` INT NOT NULL DEFAULT 0,
    `end_time` DATETIME,
    `parse_date_time` DATETIME,
    `submit_limit` INT NOT NULL DEFAULT 0,
    `subjective_mark` INT NOT NULL DEFAULT 0,
    `review_status` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_matchinge_result` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `exercise_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `question_number` INT NOT NULL DEFAULT 0,
    `correct_number` INT NOT NULL DEFAULT 0,
    `accuracy` TEXT,
    `gain_score` DOUBLE NOT NULL DEFAULT 0,
    `objective_question_number` INT NOT NULL DEFAULT 0,
    `objective_accuracy` TEXT,
    `objective_gain_score` DOUBLE NOT NULL DEFAULT 0,
    `used_time` TEXT,
    `week` INT NOT NULL DEFAULT 0,
    `year` INT NOT NULL DEFAULT 0,
    `month` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_question_basket` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `question_type` INT NOT NULL DEFAULT 0,
    `order_number` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `basket_type` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_question_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `exercise_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `parent_question_id` BIGINT NOT NULL DEFAULT 0,
    `order_number` INT NOT NULL DEFAULT 0,
    `score` DOUBLE NOT NULL DEFAULT 0,
    `lx_score` INT NOT NULL DEFAULT 0,
    `question_type` INT NOT NULL DEFAULT 0,
    `base_type` TEXT,
    `order_question_no` INT NOT NULL DEFAULT 0,
    `grandfather_id` BIGINT NOT NULL DEFAULT 0,
    `grandfather_name` TEXT,
    `choose_do` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_question_statis` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_type` INT NOT NULL DEFAULT 0,
    `use_number` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_repeatedly_answer` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `classroom_record_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `answer` TEXT,
    `use_time` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `teacher_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_result` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `exercise_id` BIGINT NOT NULL DEFAULT 0,
    `accuracy` DOUBLE NOT NULL DEFAULT 0,
    `correct_number` INT NOT NULL DEFAULT 0,
    `used_time` DOUBLE NOT NULL DEFAULT 0,
    `week` INT NOT NULL DEFAULT 0,
    `year` INT NOT NULL DEFAULT 0,
    `month` INT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `question_number` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_statis` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `correct_number` INT NOT NULL DEFAULT 0,
    `exercise_number` INT NOT NULL DEFAULT 0,
    `used_time` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `be_work_file` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `file_path` TEXT
);

CREATE TABLE IF NOT EXISTS `be_work_paper_down` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `work_type` INT NOT NULL DEFAULT 0,
    `school_id` BIGINT NOT NULL DEFAULT 0,
    `spread_number` INT NOT NULL DEFAULT 0,
    `spread_number_end` INT NOT NULL DEFAULT 0,
    `page_number` INT NOT NULL DEFAULT 0,
    `cycle_number` INT NOT NULL DEFAULT 0,
    `work_doc` TEXT,
    `work_pdf` TEXT,
    `work_robot_pdf` TEXT,
    `robot_pdf_friendly_url` TEXT,
    `parsing_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `doc_down_count` INT NOT NULL DEFAULT 0,
    `pdf_down_count` INT NOT NULL DEFAULT 0,
    `page_size` TEXT,
    `with_stem` TINYINT(1) NOT NULL DEFAULT 0,
    `edition` TEXT
);

CREATE TABLE IF NOT EXISTS `bf_feedback_record` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `type_id` BIGINT NOT NULL DEFAULT 0,
    `parent_type_id` BIGINT NOT NULL DEFAULT 0,
    `object_id` BIGINT NOT NULL DEFAULT 0,
    `origrn_id` TEXT,
    `module_type` INT NOT NULL DEFAULT 0,
    `sub_type` INT NOT NULL DEFAULT 0,
    `user_id` BIGINT NOT NULL DEFAULT 0,
    `school_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `state` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bf_feedback_type` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `name` TEXT,
    `parent_id` BIGINT NOT NULL DEFAULT 0,
    `module_type` INT NOT NULL DEFAULT 0,
    `order_number` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bi_capture_result` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `identify_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `title` TEXT,
    `flow_number` TEXT,
    `status` INT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `pdf_path` TEXT,
    `print_number` INT NOT NULL DEFAULT 0,
    `total_number` INT NOT NULL DEFAULT 0,
    `wrong_number` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bi_capture_share` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `share_id` BIGINT NOT NULL DEFAULT 0,
    `capture_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bi_identify_topic` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `type` INT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `img_path` TEXT,
    `identify_empty` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bi_solving_detail` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `identify_id` BIGINT NOT NULL DEFAULT 0,
    `detail` TEXT,
    `coordinate` TEXT,
    `img_path` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `br_release` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `object_id` BIGINT NOT NULL DEFAULT 0,
    `object_type` INT NOT NULL DEFAULT 0,
    `module_type` INT NOT NULL DEFAULT 0,
    `product_type` INT NOT NULL DEFAULT 0,
    `sender_id` BIGINT NOT NULL DEFAULT 0,
    `sender_type` INT NOT NULL DEFAULT 0,
    `receiver_id` BIGINT NOT NULL DEFAULT 0,
    `receiver_type` INT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `release_time` DATETIME,
    `end_time` DATETIME,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `extend1` TEXT,
    `extend2` TEXT,
    `extend3` TEXT
);

CREATE TABLE IF NOT EXISTS `br_release_agent` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `agent_user_id` BIGINT NOT NULL DEFAULT 0,
    `task_id` BIGINT NOT NULL DEFAULT 0,
    `user_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `br_release_task` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `user_id` BIGINT NOT NULL DEFAULT 0,
    `state` INT NOT NULL DEFAULT 0,
    `state_type` INT NOT NULL DEFAULT 0,
    `object_type` INT NOT NULL DEFAULT 0,
    `module_type` INT NOT NULL DEFAULT 0,
    `product_type` INT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `use_time` INT NOT NULL DEFAULT 0,
    `sub_time` DATETIME,
    `extend4` INT NOT NULL DEFAULT 0,
    `extend5` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_assignment_sheet` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `end_time` DATETIME,
    `confirm_state` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_classroom_question` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `classroom_record_id` BIGINT NOT NULL DEFAULT 0,
    `path` TEXT,
    `base_type` TEXT,
    `option_num` INT NOT NULL DEFAULT 0,
    `answer` TEXT,
    `score` DOUBLE NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_comment` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `object_id` BIGINT NOT NULL DEFAULT 0,
    `object_type` INT NOT NULL DEFAULT 0,
    `content` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_error_type` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `name` TEXT,
    `from_type` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `sort` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_file` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_microlecture_share` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `wrong_id` BIGINT NOT NULL DEFAULT 0,
    `asset_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `question_type` INT NOT NULL DEFAULT 0,
    `scope_type` INT NOT NULL DEFAULT 0,
    `scope_id` TEXT,
    `share_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `click_number` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_print` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `student_id` BIGINT NOT NULL DEFAULT 0,
    `type` INT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `identify_id` BIGINT NOT NULL DEFAULT 0,
    `pdf_path` TEXT,
    `print_count` INT NOT NULL DEFAULT 0,
    `wrong_count` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_print_wrong` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `print_id` BIGINT NOT NULL DEFAULT 0,
    `wrong_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `school_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_screenshot` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `classroom_record_id` BIGINT NOT NULL DEFAULT 0,
    `prepare_id` BIGINT NOT NULL DEFAULT 0,
    `path` TEXT,
    `answer` TEXT,
    `pro_type` INT NOT NULL DEFAULT 0,
    `option_num` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_screenshot_answer` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `screenshot_id` BIGINT NOT NULL DEFAULT 0,
    `student_id` BIGINT NOT NULL DEFAULT 0,
    `answer` TEXT,
    `state` INT NOT NULL DEFAULT 0,
    `file_path` TEXT,
    `remark` TEXT,
    `submit_time` DATETIME,
    `answer_type` INT NOT NULL DEFAULT 0,
    `use_time` INT NOT NULL DEFAULT 0,
    `error_type_id` BIGINT NOT NULL DEFAULT 0,
    `navigation_code` TEXT
);

CREATE TABLE IF NOT EXISTS `bw_self_wrong` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `wrong_id` BIGINT NOT NULL DEFAULT 0,
    `file_path` TEXT,
    `del_tag` TINYINT(1) NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_work` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `name` TEXT,
    `intro` TEXT,
    `type` INT NOT NULL DEFAULT 0,
    `extend1` TEXT,
    `extend2` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `module_type` INT NOT NULL DEFAULT 0,
    `release_mark` INT NOT NULL DEFAULT 0,
    `exam_title` TEXT,
    `exam_info` TEXT,
    `examinee_info` TEXT,
    `attention` TEXT,
    `first_paper_title` TEXT,
    `first_paper_explain` TEXT,
    `second_paper_title` TEXT,
    `second_paper_explain` TEXT,
    `encryption` TEXT,
    `exam_paper_type` INT
);

CREATE TABLE IF NOT EXISTS `bw_wrong_book` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `school_id` BIGINT NOT NULL DEFAULT 0,
    `grades` TEXT,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `object_type` INT NOT NULL DEFAULT 0,
    `object_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `module_type` INT NOT NULL DEFAULT 0,
    `name` TEXT,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `question_type` INT NOT NULL DEFAULT 0,
    `base_type` TEXT,
    `type_code` TEXT,
    `order_number` INT NOT NULL DEFAULT 0,
    `diff_code` TEXT,
    `navigation_code` TEXT,
    `answer` TEXT,
    `use_time` TEXT,
    `scope_rate` TEXT,
    `submit_time` DATETIME,
    `error_type_id` BIGINT NOT NULL DEFAULT 0,
    `delete_tag` TINYINT(1) NOT NULL DEFAULT 0,
    `focus` INT NOT NULL DEFAULT 0,
    `filing` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_wrong_knowledge` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `wrong_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `knowledge_code` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `bw_wrong_microlecture` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `asset_id` BIGINT NOT NULL DEFAULT 0,
    `asset_name` TEXT,
    `asset_path` TEXT,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `question_type` INT NOT NULL DEFAULT 0,
    `wrong_id` BIGINT NOT NULL DEFAULT 0,
    `knowledge_code` TEXT
);

CREATE TABLE IF NOT EXISTS `cp_paper` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `name` TEXT,
    `navigation_code` TEXT,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_type` INT NOT NULL DEFAULT 0,
    `use_number` INT NOT NULL DEFAULT 0,
    `suggest_time` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `creater_name` TEXT
);

CREATE TABLE IF NOT EXISTS `cq_ability_method_structure` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `parent_id` BIGINT NOT NULL DEFAULT 0,
    `name` TEXT,
    `type` INT NOT NULL DEFAULT 0,
    `order_number` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `cq_compound_ectype` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `question_type` INT NOT NULL DEFAULT 0,
    `ectype_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `cq_file` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `name` TEXT,
    `suffix` TEXT,
    `size` INT NOT NULL DEFAULT 0,
    `path` TEXT
);

CREATE TABLE IF NOT EXISTS `cq_file_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `file_id` BIGINT NOT NULL DEFAULT 0,
    `option_id` BIGINT NOT NULL DEFAULT 0,
    `type_code` TEXT
);

CREATE TABLE IF NOT EXISTS `cq_label` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `code` TEXT,
    `name` TEXT,
    `type` TEXT,
    `int_extend` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `cq_label_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `label_code` TEXT,
    `type_code` TEXT
);

CREATE TABLE IF NOT EXISTS `cq_navigation_end` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `navigation_code` TEXT,
    `term_subject` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `cq_option` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `option_val` TEXT,
    `correct_flag` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `cq_question` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `parent_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `title` TEXT,
    `type_code` TEXT,
    `base_type` TEXT,
    `option_number` INT NOT NULL DEFAULT 0,
    `subquestion_number` INT NOT NULL DEFAULT 0,
    `suggest_time` INT NOT NULL DEFAULT 0,
    `score` DOUBLE NOT NULL DEFAULT 0,
    `thirdparty_type` INT NOT NULL DEFAULT 0,
    `audit_status` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `order_number` INT NOT NULL DEFAULT 0,
    `use_number` INT NOT NULL DEFAULT 0,
    `origin_id` TEXT,
    `navigation_code` TEXT
);

CREATE TABLE IF NOT EXISTS `cq_question_ability_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `ability_id` BIGINT NOT NULL DEFAULT 0,
    `source` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `cq_question_method_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `method_id` BIGINT NOT NULL DEFAULT 0,
    `source` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `cq_type` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `code` TEXT,
    `name` TEXT,
    `base_type` TEXT,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `cq_type_label_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `type_code` TEXT,
    `base_type` TEXT,
    `default_mark` TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `cqi_accuracy_summary` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `exercise_id` BIGINT NOT NULL DEFAULT 0,
    `student_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_type` INT NOT NULL DEFAULT 0,
    `thirdparty_exam_id` TEXT,
    `accuracy` DOUBLE NOT NULL DEFAULT 0,
    `result_json` TEXT
);

CREATE TABLE IF NOT EXISTS `cqi_exercise_contrast` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_type` INT NOT NULL DEFAULT 0,
    `exercise_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_id` TEXT
);

CREATE TABLE IF NOT EXISTS `cqi_knowledge_contrast` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `knowledge_code` TEXT,
    `navigation_code` TEXT,
    `thirdparty_type` INT NOT NULL DEFAULT 0,
    `thirdparty_id` TEXT
);

CREATE TABLE IF NOT EXISTS `cqi_knowledge_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_id` TEXT,
    `thirdparty_type` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `cqi_navigation_contrast` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `navigation_code` TEXT,
    `thirdparty_code` TEXT,
    `thirdparty_type` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `cqi_question_backup` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_type` INT NOT NULL DEFAULT 0,
    `content` TEXT
);

CREATE TABLE IF NOT EXISTS `cqi_question_contrast` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_id` TEXT,
    `thirdparty_type` INT NOT NULL DEFAULT 0,
    `long_extend` BIGINT NOT NULL DEFAULT 0,
    `string_extend` TEXT
);

CREATE TABLE IF NOT EXISTS `cqi_thirdparty_knowledge` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_id` TEXT,
    `thirdparty_type` INT NOT NULL DEFAULT 0,
    `name` TEXT,
    `parent_id` TEXT,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `mw_resouce_info` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `resource_type` INT NOT NULL DEFAULT 0,
    `resource_id` BIGINT NOT NULL DEFAULT 0,
    `resource_name` TEXT,
    `resource_time` INT NOT NULL DEFAULT 0,
    `resource_img` TEXT,
    `inner_type` INT,
    `file_ext` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `mw_resouce_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `resource_type` INT NOT NULL DEFAULT 0,
    `resource_id` BIGINT NOT NULL DEFAULT 0,
    `order_number` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `mw_resource_log` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `task_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `resource_id` BIGINT NOT NULL DEFAULT 0,
    `resource_type` INT NOT NULL DEFAULT 0,
    `use_time` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `mw_resource_study` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `task_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `resource_id` BIGINT NOT NULL DEFAULT 0,
    `resource_type` INT NOT NULL DEFAULT 0,
    `study_schedule` DOUBLE,
    `study_number` INT NOT NULL DEFAULT 0,
    `use_time` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `mw_video_log` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `release_id` BIGINT NOT NULL DEFAULT 0,
    `task_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `resource_type` INT NOT NULL DEFAULT 0,
    `resource_id` BIGINT NOT NULL DEFAULT 0,
    `begin_schedule` INT NOT NULL DEFAULT 0,
    `end_schedule` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_cloud_platform` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `school_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` INT NOT NULL DEFAULT 0,
    `user_active_json` TEXT,
    `subject_app_json` TEXT,
    `teach_json` TEXT,
    `data_center_json` TEXT,
    `learn_json` TEXT,
    `class_active_json` TEXT,
    `wrong_json` TEXT,
    `data_handle_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `pq_exam` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `exam_name` TEXT,
    `term_id` INT NOT NULL DEFAULT 0,
    `exam_type` INT NOT NULL DEFAULT 0,
    `subject_category_type` INT NOT NULL DEFAULT 0,
    `term_year` TEXT,
    `semester` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_exam_line` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `score_line_name` TEXT,
    `subject_category` INT NOT NULL DEFAULT 0,
    `year` INT NOT NULL DEFAULT 0,
    `score` DOUBLE NOT NULL DEFAULT 0,
    `sort` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_exam_score` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `exam_subject_id` BIGINT NOT NULL DEFAULT 0,
    `exam_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` INT NOT NULL DEFAULT 0,
    `topic_pack_id` BIGINT NOT NULL DEFAULT 0,
    `school_id` BIGINT NOT NULL DEFAULT 0,
    `school_name` TEXT,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `class_name` TEXT,
    `student_name` TEXT,
    `student_number` TEXT,
    `exam_number` BIGINT NOT NULL DEFAULT 0,
    `total_score` DOUBLE NOT NULL DEFAULT 0,
    `area_code` TEXT,
    `subject_category` INT NOT NULL DEFAULT 0,
    `province_name` TEXT,
    `city_name` TEXT,
    `district_name` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_exam_score_detail` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `exam_score_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `topic_pack_id` TEXT,
    `sort` INT NOT NULL DEFAULT 0,
    `score` DOUBLE NOT NULL DEFAULT 0,
    `gain_score` DOUBLE NOT NULL DEFAULT 0,
    `answer` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_exam_score_line` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `score_line_name` TEXT,
    `exam_id` BIGINT NOT NULL DEFAULT 0,
    `type` INT NOT NULL DEFAULT 0,
    `subject_category` INT NOT NULL DEFAULT 0,
    `score` DOUBLE NOT NULL DEFAULT 0,
    `percentage` INT NOT NULL DEFAULT 0,
    `sort` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_exam_step_size` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `exam_id` BIGINT NOT NULL DEFAULT 0,
    `type` INT NOT NULL DEFAULT 0,
    `score` DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_exam_subject` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `exam_id` BIGINT NOT NULL DEFAULT 0,
    `subject_category` INT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` INT NOT NULL DEFAULT 0,
    `topic_pack_id` BIGINT NOT NULL DEFAULT 0,
    `score` DOUBLE NOT NULL DEFAULT 0,
    `pass_score` DOUBLE NOT NULL DEFAULT 0,
    `excel_name` TEXT
);

CREATE TABLE IF NOT EXISTS `pq_file` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `name` TEXT,
    `path` TEXT,
    `suffix` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_file_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `file_id` BIGINT NOT NULL DEFAULT 0,
    `type_code` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_knowledge_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `knowledge_code` TEXT,
    `tfcode` TEXT,
    `source` INT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_label_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `code` TEXT,
    `name` TEXT,
    `type_code` TEXT,
    `int_extend` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_navigation_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `tfcode` TEXT,
    `book_code` TEXT,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_option` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `option_val` TEXT,
    `correct_flag` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_question` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `parent_id` BIGINT NOT NULL DEFAULT 0,
    `creater_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `type_code` TEXT,
    `base_type` TEXT,
    `source_type` INT NOT NULL DEFAULT 0,
    `origin_id` TEXT,
    `image_path` TEXT,
    `option_number` INT NOT NULL DEFAULT 0,
    `subquestion_number` INT NOT NULL DEFAULT 0,
    `number` INT NOT NULL DEFAULT 0,
    `order_number` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_student_report` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `transcript_id` BIGINT NOT NULL DEFAULT 0,
    `exam_id` BIGINT NOT NULL DEFAULT 0,
    `class_id` BIGINT NOT NULL DEFAULT 0,
    `student_id` BIGINT NOT NULL DEFAULT 0,
    `student_name` TEXT,
    `doc_path` TEXT,
    `file_path` TEXT
);

CREATE TABLE IF NOT EXISTS `pq_topic_pack` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `pack_name` TEXT,
    `source_id` BIGINT NOT NULL DEFAULT 0,
    `term_id` BIGINT NOT NULL DEFAULT 0,
    `subject_id` BIGINT NOT NULL DEFAULT 0,
    `school_id` BIGINT NOT NULL DEFAULT 0,
    `class_ids` TEXT,
    `release_time` DATETIME,
    `creater_id` BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pq_transcript` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `work_id` BIGINT NOT NULL DEFAULT 0,
    `topic_pack_id` BIGINT NOT NULL DEFAULT 0,
    `school_id` BIGINT NOT NULL DEFAULT 0,
    `class_ids` TEXT,
    `status` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pqi_knowledge_relate` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_id` BIGINT NOT NULL DEFAULT 0,
    `thirdparty_type` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pti_question_recommend` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `question_id` BIGINT NOT NULL DEFAULT 0,
    `recommend_question_id` BIGINT NOT NULL DEFAULT 0,
    `recommend_question_type` INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `pti_question_relation` (
    `id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `create_time` DATETIME,
    `update_time` DATETIME,
    `delete_mark` TINYINT(1) NOT NULL DEFAULT 0,
    `app_id` BIGINT NOT NULL DEFAULT 0,
    `master_id` BIGINT NOT NULL DEFAULT 0,
    `master_question_id` BIGINT NOT NULL DEFAULT 0,
    `slave_id` BIGINT NOT NULL DEFAULT 0,
    `slave_question_id` BIGINT NOT NULL DEFAULT 0,
    `slave_thirdparty_type` INT NOT NULL DEFAULT 0
);

