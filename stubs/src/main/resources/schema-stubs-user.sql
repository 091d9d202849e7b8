-- Stand-in for the user centre and sign-in (outside services): the tables its stand-in reads.
-- Tries and tests fill them with INSERTs.

-- schools (organizations) with their region
CREATE TABLE IF NOT EXISTS uc_organization (
    id BIGINT NOT NULL PRIMARY KEY,
    name VARCHAR(128) NOT NULL,
    school_type INT NOT NULL DEFAULT 0,
    province_code VARCHAR(32) NOT NULL DEFAULT '',
    province_name VARCHAR(64) NOT NULL DEFAULT '',
    city_code VARCHAR(32) NOT NULL DEFAULT '',
    city_name VARCHAR(64) NOT NULL DEFAULT '',
    area_code VARCHAR(32) NOT NULL DEFAULT '',
    area_name VARCHAR(64) NOT NULL DEFAULT ''
);

-- terms (school stages)
CREATE TABLE IF NOT EXISTS uc_term (
    id BIGINT NOT NULL PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    code VARCHAR(32) NOT NULL DEFAULT ''
);

-- subjects; is_default marks the platform's default subject list
CREATE TABLE IF NOT EXISTS uc_subject (
    id BIGINT NOT NULL PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    code VARCHAR(32) NOT NULL DEFAULT '',
    is_default TINYINT NOT NULL DEFAULT 1
);

-- code of a subject within a term
CREATE TABLE IF NOT EXISTS uc_term_subject (
    term_id BIGINT NOT NULL,
    subject_id BIGINT NOT NULL,
    code VARCHAR(32) NOT NULL,
    PRIMARY KEY (term_id, subject_id)
);

-- roles: 1 student, 2 teacher, 3 guardian, others managers
CREATE TABLE IF NOT EXISTS uc_role (
    id INT NOT NULL PRIMARY KEY,
    name VARCHAR(64) NOT NULL
);

-- users; password_hash is the SHA-256 hex of the password
CREATE TABLE IF NOT EXISTS uc_user (
    id BIGINT NOT NULL PRIMARY KEY,
    user_name VARCHAR(64) NOT NULL,
    password_hash VARCHAR(64) NOT NULL DEFAULT '',
    full_name VARCHAR(64) NOT NULL DEFAULT '',
    avatar VARCHAR(255) NOT NULL DEFAULT '',
    test_number VARCHAR(64) NOT NULL DEFAULT '',
    role INT NOT NULL,
    organization_id BIGINT NOT NULL DEFAULT 0,
    term_id BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    UNIQUE KEY uk_uc_user_name (user_name)
);

-- classes; product_type 0 is the official (administrative) class
CREATE TABLE IF NOT EXISTS uc_class (
    id BIGINT NOT NULL PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    organization_id BIGINT NOT NULL,
    term_id BIGINT NOT NULL DEFAULT 0,
    grades VARCHAR(32) NOT NULL DEFAULT '',
    product_type INT NOT NULL DEFAULT 0,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- members of a class (students and teachers, told apart by uc_user.role)
CREATE TABLE IF NOT EXISTS uc_class_user (
    class_id BIGINT NOT NULL,
    user_id BIGINT NOT NULL,
    PRIMARY KEY (class_id, user_id)
);

-- subjects a teacher teaches
CREATE TABLE IF NOT EXISTS uc_user_subject (
    user_id BIGINT NOT NULL,
    subject_id BIGINT NOT NULL,
    PRIMARY KEY (user_id, subject_id)
);

-- guardian and child; selected = 1 for the child the guardian has chosen
CREATE TABLE IF NOT EXISTS uc_guardian_child (
    guardian_id BIGINT NOT NULL,
    child_id BIGINT NOT NULL,
    selected TINYINT NOT NULL DEFAULT 0,
    PRIMARY KEY (guardian_id, child_id)
);

-- manager scopes: type 2 school (organization_id), type 1 area (area_code, parent_code)
CREATE TABLE IF NOT EXISTS uc_user_scope (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT NOT NULL,
    type INT NOT NULL,
    organization_id BIGINT NOT NULL DEFAULT 0,
    area_code VARCHAR(32) NOT NULL DEFAULT '',
    parent_code VARCHAR(32) NOT NULL DEFAULT ''
);

-- sign-ins
CREATE TABLE IF NOT EXISTS uc_login_log (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    user_id BIGINT NOT NULL,
    login_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- third-party apps and their keys
CREATE TABLE IF NOT EXISTS uc_app (
    app_id BIGINT NOT NULL PRIMARY KEY,
    app_key VARCHAR(128) NOT NULL,
    name VARCHAR(128) NOT NULL DEFAULT ''
);

-- third-party user bound to a platform user
CREATE TABLE IF NOT EXISTS uc_third_user_bind (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    third_app_id BIGINT NOT NULL,
    third_user_id VARCHAR(64) NOT NULL,
    zhl_user_id BIGINT NOT NULL
);
