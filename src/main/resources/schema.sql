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
    `file_ext` TEXT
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
    `order_number` INT NOT NULL DEFAULT 0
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
    `use_time` INT NOT NULL DEFAULT 0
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
    `use_time` INT NOT NULL DEFAULT 0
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
    `end_schedule` INT NOT NULL DEFAULT 0
);

