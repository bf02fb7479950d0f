-- Tables and procedure that the beans use, for MariaDB or MySQL: mariadb test < schema.sql

create table if not exists xt_users (
	id varchar(32) not null primary key,
	department_dm varchar(32) not null default '',
	enabled char(1) not null default '1'
) default charset=utf8mb4;

create table if not exists xt_alert (
	id int not null auto_increment primary key,
	alert_type_dm varchar(10),
	send_type char(1),
	alert_date datetime,
	alert_content text,
	receiver varchar(32),
	state char(1),
	receipt char(1),
	crt_user varchar(32),
	crt_time datetime
) default charset=utf8mb4;

-- Filled by position: the columns named col_NN are given '' by the beans.
create table if not exists rc_schedule (
	id varchar(32) not null primary key,
	schedule_date date,
	col_03 varchar(255), col_04 varchar(255), col_05 varchar(255), col_06 varchar(255),
	col_07 varchar(255), col_08 varchar(255), col_09 varchar(255), col_10 varchar(255),
	col_11 varchar(255), col_12 varchar(255), col_13 varchar(255), col_14 varchar(255),
	title varchar(255),
	content text,
	col_17 varchar(255), col_18 varchar(255), col_19 varchar(255), col_20 varchar(255),
	col_21 varchar(255),
	crt_user varchar(32),
	crt_time datetime,
	upd_time datetime,
	col_25 varchar(255), col_26 varchar(255)
) default charset=utf8mb4;

-- Rows of page pageIndex (from 1, pageSize rows) of the query p_sql, then its total row count.
drop procedure if exists getPage;
delimiter //
create procedure getPage(in p_sql text, in pageIndex int, in pageSize int)
begin
	set @getpage_sql = concat(p_sql, ' limit ?, ?');
	set @getpage_start = (pageIndex - 1) * pageSize;
	set @getpage_size = pageSize;
	prepare getpage_stmt from @getpage_sql;
	execute getpage_stmt using @getpage_start, @getpage_size;
	deallocate prepare getpage_stmt;
	set @getpage_sql = concat('select count(*) from (', p_sql, ') getpage_rows');
	prepare getpage_stmt from @getpage_sql;
	execute getpage_stmt;
	deallocate prepare getpage_stmt;
end //
delimiter ;
