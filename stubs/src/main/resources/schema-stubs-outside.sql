-- Tables of the stand-ins for outside systems (stubs/src/main/java): message bus and message centre,
-- shares, QR codes, lesson preparation, instructs, counters, question bank and cloud resource
-- services. Data a stand-in serves lives here, so tries and tests insert it.

-- com.we.base.message.service.MessageSender: every event put on the message bus
CREATE TABLE IF NOT EXISTS stub_message_sent (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    message_id BIGINT NOT NULL DEFAULT 0,
    topic VARCHAR(128),
    origin VARCHAR(128),
    body LONGTEXT,
    create_time DATETIME
);

-- com.we.biz.message.service.MessageSendService: notices to users (inbox)
CREATE TABLE IF NOT EXISTS stub_wisdom_message (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    source_id BIGINT NOT NULL DEFAULT 0,
    master_id BIGINT NOT NULL DEFAULT 0,
    slave_id BIGINT,
    full_name VARCHAR(255),
    message_type VARCHAR(128),
    message_template VARCHAR(1024),
    message_describe VARCHAR(1024),
    end_time VARCHAR(32),
    send_role_id BIGINT NOT NULL DEFAULT 0,
    module_type INT NOT NULL DEFAULT 0,
    sub_module_type INT NOT NULL DEFAULT 0,
    read_mark TINYINT(1) NOT NULL DEFAULT 0,
    create_time DATETIME,
    KEY idx_stub_wisdom_message_slave (slave_id)
);

-- com.we.biz.share.service.ShareService: shares and the ranges they are shared to
CREATE TABLE IF NOT EXISTS stub_share (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    content_id BIGINT NOT NULL DEFAULT 0,
    content_name VARCHAR(255),
    content_type INT,
    sub_type INT,
    navigation_code VARCHAR(128),
    subject_id BIGINT NOT NULL DEFAULT 0,
    creater_id BIGINT NOT NULL DEFAULT 0,
    quote_count INT NOT NULL DEFAULT 0,
    delete_mark TINYINT(1) NOT NULL DEFAULT 0,
    create_time DATETIME,
    KEY idx_stub_share_content (content_id, content_type)
);

CREATE TABLE IF NOT EXISTS stub_share_range (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    share_id BIGINT NOT NULL,
    scope_type INT NOT NULL DEFAULT 0,
    KEY idx_stub_share_range_share (share_id)
);

-- com.we.base.qrcode.service.QrCodeBaseService: codes issued
CREATE TABLE IF NOT EXISTS stub_qrcode (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    code VARCHAR(255) NOT NULL,
    object_type INT NOT NULL DEFAULT 0,
    object_id VARCHAR(128),
    create_time DATETIME,
    UNIQUE KEY uk_stub_qrcode_code (code)
);

-- com.we.base.prepare.service.LessonPrepareBaseService: lesson preparations of teachers
CREATE TABLE IF NOT EXISTS stub_lesson_prepare (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    teacher_id BIGINT NOT NULL,
    class_id BIGINT,
    subject_id BIGINT,
    prepare_time DATETIME NOT NULL,
    KEY idx_stub_lesson_prepare_teacher (teacher_id)
);

-- com.we.base.prepare.service.LessonPrepareBaseService: classroom teachings held in classes
CREATE TABLE IF NOT EXISTS stub_classroom_record (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    teacher_id BIGINT NOT NULL DEFAULT 0,
    class_id BIGINT NOT NULL,
    subject_id BIGINT,
    student_count INT NOT NULL DEFAULT 0,
    record_time DATETIME NOT NULL,
    KEY idx_stub_classroom_record_class (class_id)
);

-- com.we.biz.instruct.service.InstructBizService: instructs on released works
CREATE TABLE IF NOT EXISTS stub_instruct (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    source_id BIGINT NOT NULL,
    release_id BIGINT NOT NULL DEFAULT 0,
    creater_id BIGINT NOT NULL DEFAULT 0,
    type INT NOT NULL DEFAULT 0,
    content TEXT,
    delete_mark TINYINT(1) NOT NULL DEFAULT 0,
    create_time DATETIME,
    KEY idx_stub_instruct_source (source_id, release_id)
);

-- com.we.thirdparty.youdao.service.WorkSyncYoudaoService: works pushed for recognition
CREATE TABLE IF NOT EXISTS stub_youdao_work (
    flow_number VARCHAR(64) NOT NULL PRIMARY KEY,
    homework_id VARCHAR(64),
    homework_name VARCHAR(255),
    class_id VARCHAR(64),
    student_id VARCHAR(64),
    images TEXT,
    notify_url VARCHAR(1024),
    create_time DATETIME,
    KEY idx_stub_youdao_work_homework (homework_id)
);

-- net.thedu.question.dubbo.service: exam paper packs (work_id: the work of the pack; class_ids: json
-- array of class ids; cutting_order_state 1: question order adjusted)
CREATE TABLE IF NOT EXISTS stub_topic_pack (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    school_id BIGINT NOT NULL DEFAULT 0,
    term_id BIGINT NOT NULL DEFAULT 0,
    subject_id BIGINT NOT NULL DEFAULT 0,
    grade INT NOT NULL DEFAULT 0,
    work_id BIGINT NOT NULL DEFAULT 0,
    class_ids VARCHAR(1024) NOT NULL DEFAULT '[]',
    cutting_state INT NOT NULL DEFAULT 0,
    cutting_order_state INT NOT NULL DEFAULT 0,
    release_time DATETIME,
    create_time DATETIME,
    KEY idx_stub_topic_pack_school (school_id, term_id)
);

-- net.thedu.question.dubbo.service: page images of a pack
CREATE TABLE IF NOT EXISTS stub_pack_page (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    pack_id BIGINT NOT NULL,
    page_path VARCHAR(1024),
    page_number INT NOT NULL DEFAULT 0,
    scaling_ratio VARCHAR(64),
    KEY idx_stub_pack_page_pack (pack_id)
);

-- net.thedu.question.dubbo.service: questions cut from a page image
CREATE TABLE IF NOT EXISTS stub_pack_question (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    page_id BIGINT NOT NULL,
    question_id BIGINT NOT NULL DEFAULT 0,
    position VARCHAR(1024),
    order_number INT NOT NULL DEFAULT 0,
    KEY idx_stub_pack_question_page (page_id),
    KEY idx_stub_pack_question_question (question_id)
);

-- net.thedu.question.dubbo.service.DataBoardDubboService: exam reports (report_type 1 student,
-- 2 class, 3 grade, 4 back-test paper)
CREATE TABLE IF NOT EXISTS stub_exam_report (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    school_id BIGINT NOT NULL DEFAULT 0,
    term_id BIGINT NOT NULL DEFAULT 0,
    subject_id BIGINT NOT NULL DEFAULT 0,
    class_id BIGINT NOT NULL DEFAULT 0,
    student_id BIGINT NOT NULL DEFAULT 0,
    work_id BIGINT NOT NULL DEFAULT 0,
    report_type INT NOT NULL,
    create_time DATETIME NOT NULL
);

-- net.thedu.question.dubbo.service.DataBoardDubboService: students' exam attendances
CREATE TABLE IF NOT EXISTS stub_exam_record (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    school_id BIGINT NOT NULL DEFAULT 0,
    term_id BIGINT NOT NULL DEFAULT 0,
    subject_id BIGINT NOT NULL DEFAULT 0,
    class_id BIGINT NOT NULL DEFAULT 0,
    student_id BIGINT NOT NULL DEFAULT 0,
    work_id BIGINT NOT NULL DEFAULT 0,
    exam_time DATETIME NOT NULL
);

-- net.weltato.zhl.cloud.resource.service.ZhlNavigationService: terms and their subjects
CREATE TABLE IF NOT EXISTS stub_zhl_term (
    id BIGINT NOT NULL PRIMARY KEY,
    code VARCHAR(32),
    name VARCHAR(64),
    order_number INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS stub_zhl_subject (
    id BIGINT NOT NULL,
    term_id BIGINT NOT NULL,
    code VARCHAR(32),
    name VARCHAR(64),
    order_number INT NOT NULL DEFAULT 0,
    PRIMARY KEY (term_id, id)
);

-- net.weltato.zhl.cloud.resource.service.ZhlNavigationService: navigation and knowledge nodes
-- (node_type 1 edition, 2 book, 3 content, 4 knowledge root of a term and subject, 5 knowledge point)
CREATE TABLE IF NOT EXISTS stub_zhl_node (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    parent_id BIGINT NOT NULL DEFAULT 0,
    tfcode VARCHAR(64) NOT NULL,
    name VARCHAR(255),
    node_type INT NOT NULL,
    term_id BIGINT NOT NULL DEFAULT 0,
    subject_id BIGINT NOT NULL DEFAULT 0,
    order_number INT NOT NULL DEFAULT 0,
    KEY idx_stub_zhl_node_tfcode (tfcode),
    KEY idx_stub_zhl_node_parent (parent_id)
);

-- net.weltato.zhl.cloud.resource.service.ZhlNavigationService: folder of the page images of a node
CREATE TABLE IF NOT EXISTS stub_zhl_book_image (
    tfcode VARCHAR(64) NOT NULL PRIMARY KEY,
    ebook_path VARCHAR(1024) NOT NULL
);

-- net.weltato.zhl.cloud.resource.service.ZhlNavigationService: navigation nodes of a knowledge point
CREATE TABLE IF NOT EXISTS stub_zhl_knowledge_navigation (
    knowledge_code VARCHAR(64) NOT NULL,
    navigation_code VARCHAR(64) NOT NULL,
    PRIMARY KEY (knowledge_code, navigation_code)
);

-- net.weltato.zhl.cloud.resource.service.ResourceCenterService: resources (micro lectures ...);
-- res_time "HH:mm:ss" or seconds; f_path a file server path or (is_local 1) an url
CREATE TABLE IF NOT EXISTS stub_zhl_asset (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT NOT NULL DEFAULT 0,
    subject_id BIGINT NOT NULL DEFAULT 0,
    term_id BIGINT NOT NULL DEFAULT 0,
    resource_type INT NOT NULL DEFAULT 0,
    f_name VARCHAR(255),
    f_path VARCHAR(1024),
    file_ext VARCHAR(16),
    res_time VARCHAR(32),
    is_local INT NOT NULL DEFAULT 0,
    type_id INT,
    from_flag INT NOT NULL DEFAULT 0,
    dwj TINYINT(1) NOT NULL DEFAULT 0,
    micro_lecture_type INT NOT NULL DEFAULT 0,
    delete_mark TINYINT(1) NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL,
    KEY idx_stub_zhl_asset_user (user_id)
);

-- net.weltato.zhl.cloud.resource.service.ResourceCenterService: views of resources (duration in
-- seconds, as text)
CREATE TABLE IF NOT EXISTS stub_zhl_user_log (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT NOT NULL,
    asset_id BIGINT NOT NULL DEFAULT 0,
    school_id BIGINT NOT NULL DEFAULT 0,
    term_id BIGINT NOT NULL DEFAULT 0,
    class_id BIGINT NOT NULL DEFAULT 0,
    subject_id BIGINT NOT NULL DEFAULT 0,
    micro_lecture_type INT NOT NULL DEFAULT 0,
    file_ext VARCHAR(16),
    duration VARCHAR(32),
    create_time DATETIME NOT NULL,
    KEY idx_stub_zhl_user_log_user (user_id)
);

-- net.weltato.zhl.cloud.resource.service.ResourceCenterService: shares of resources (scope_types:
-- comma separated ShareRangeEnum keys)
CREATE TABLE IF NOT EXISTS stub_zhl_asset_share (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    asset_id BIGINT NOT NULL,
    subject_id BIGINT NOT NULL DEFAULT 0,
    creater_id BIGINT NOT NULL DEFAULT 0,
    scope_types VARCHAR(255),
    create_time DATETIME
);

-- com.we.thirdparty.question.service.ThirdpartyExamService: the third-party banks' questions
-- (bank_type: ThirdpartTypeEnum key; code: the bank's chapter or knowledge code; parent_id: the
-- composite question of a sub-question, '' for a top-level one; diff 1-5)
CREATE TABLE IF NOT EXISTS stub_thirdparty_question (
    bank_type INT NOT NULL,
    id VARCHAR(64) NOT NULL,
    code VARCHAR(64),
    parent_id VARCHAR(64) NOT NULL DEFAULT '',
    order_number INT NOT NULL DEFAULT 0,
    diff INT NOT NULL DEFAULT 3,
    score DOUBLE NOT NULL DEFAULT 0,
    PRIMARY KEY (bank_type, id),
    KEY idx_stub_thirdparty_question_code (bank_type, code)
);

-- the exams the banks made, and their questions in order
CREATE TABLE IF NOT EXISTS stub_thirdparty_exam (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    bank_type INT NOT NULL,
    name VARCHAR(255),
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS stub_thirdparty_exam_question (
    exam_id VARCHAR(64) NOT NULL,
    question_id VARCHAR(64) NOT NULL,
    parent_id VARCHAR(64) NOT NULL DEFAULT '',
    order_number INT NOT NULL DEFAULT 0,
    score DOUBLE NOT NULL DEFAULT 0,
    KEY idx_stub_thirdparty_exam_question_exam (exam_id)
);
